package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A finished course, training class or solution. The list also holds month header rows, which
 * are FinishLearnEn objects with only month set; course rows keep month empty.
 */
public class FinishLearnEn extends BaseEntity {

    /**
     * Defaults to empty, so an empty month marks a course row and a set month marks a header row.
     */
    public String month = "";
    public long id;
    /**
     * "course", "trainingClass" or "solution".
     */
    public String type;
    public String name;
    public String thumbnail_url;
    public String pass_time;
    /**
     * 1 once the user has evaluated it.
     */
    public int is_evaluated;
    private Plan plan;

    public Plan getPlan() {
        return plan;
    }
}
