package com.jalvidor.base.common.entity;

import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.ValidEn;

/**
 * One item in the user's favourites: a course, exam, training class or solution, with the time it
 * was saved and the validity flags of ValidEn.
 */
public class MyCollectionEn extends ValidEn {

    /**
     * "course", "exam", "trainingClass" or "solution".
     */
    public String type;
    /**
     * task_id is a String while solution_id is a long, so the two cannot be compared directly.
     */
    public String task_id;
    public String task_name;
    public long solution_id;
    public String img;
    public String favor_time;
    private Plan plan;

    public Plan getPlan() {
        return plan;
    }
}
