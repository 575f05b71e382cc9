package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A question a user follows, as listed on their Q&A page; id is the follow record's id, used for
 * paging. The counts come as strings. sortType works as LGProblemEn's sort_type: 1 pinned, 2 hot.
 */
public class LGQuestionFollowEn extends BaseEntity {

    /**
     * Id of the follow record, not of the question. The question is questionId.
     */
    private long id;
    private long questionId;
    private String content;
    /**
     * Values other than 1 or 2 count as neither pinned nor hot.
     */
    private int sortType;
    /**
     * The counts are kept as the strings received. Nothing here parses them, so any text passes
     * through unchanged.
     */
    private String answerCnt;
    private String followCnt;
    private String view_cnt;

    public long getId() {
        return id;
    }

    public long getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
    }

    public boolean isTop() {
        return sortType == 1;
    }

    public boolean isHot() {
        return sortType == 2;
    }

    public String getAnswerCnt() {
        return answerCnt;
    }

    public void setAnswerCnt(String answerCnt) {
        this.answerCnt = answerCnt;
    }

    public String getFollowCnt() {
        return followCnt;
    }

    public void setView_cnt(String view_cnt) {
        this.view_cnt = view_cnt;
    }
}
