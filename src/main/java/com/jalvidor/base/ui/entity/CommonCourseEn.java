package com.jalvidor.base.ui.entity;

/**
 * A course, exam, training class or solution in the course lists (recommended, optional, guess
 * you like, label search), with the validity flags of ValidEn. isNew is set on the client.
 */
public class CommonCourseEn extends ValidEn {

    public long id;
    public String name;
    /**
     * "course", "exam", "trainingClass" or "solution".
     */
    public String type;
    public String thumbnail_url;
    public String publish_time;
    /**
     * A string, while id is a long, so convert before comparing them.
     */
    public String solution_id;
    /**
     * Enrolled students of a training class, or people who passed an exam.
     */
    public int num;
    public int courseClickCount;
    public int praiseCount;
    public Plan plan;
    public boolean isNew;

    public Plan getPlan() {
        return plan;
    }
}
