package com.jalvidor.base.ui.entity;

/**
 * One entry of the user's viewing history: a course, exam (quiz), training class or solution,
 * with the time it was viewed and the validity flags of ValidEn.
 */
public class CourseHistoryEn extends ValidEn {

    /**
     * A long, while solutionId is a string.
     */
    public long task_id;
    /**
     * "course", "exam" or "quiz", "trainingClass" or "solution".
     */
    public String task_type;
    public String name;
    public String solutionId;
    public String thumbnail_url;
    public String view_time;
    /**
     * Private, unlike the other fields, so read it through getPlan.
     */
    private Plan plan;

    public Plan getPlan() {
        return plan;
    }
}
