package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A question a user asked, as listed on their Q&A page, with its counts. sort_type works as in
 * LGProblemEn: 1 pinned, 2 hot.
 */
public class LGLastestSujectEn extends BaseEntity {

    /**
     * The id and the counts are public fields and are read directly.
     */
    public long question_id;
    private String content;
    /**
     * Read only through isTop and isHot. Any value other than 1 or 2 means neither.
     */
    private int sort_type;
    public int view_cnt;
    public int answer_cnt;
    public int follow_cnt;

    public String getContent() {
        return content;
    }

    public boolean isTop() {
        return sort_type == 1;
    }

    public boolean isHot() {
        return sort_type == 2;
    }
}
