package com.jalvidor.base.ui.entity;

/**
 * One exam in "my exams", with the user's result (score, pass_status 1 for passed, finish_status
 * 1 for finished, attempts left) and the validity flags of ValidEn. score_type 0 is points,
 * other values a rate.
 */
public class MyExamEn extends ValidEn {

    public String quiz_id;
    public String name;
    public String solution_id;
    public String img;
    public int finish_status;
    public int pass_status;
    public int rest_chance;
    /**
     * A double so that a rate can carry a fraction.
     */
    public double score;
    /**
     * 0 means score is points; any other value means score is a rate.
     */
    public int score_type;
    public Plan plan;

    public Plan getPlan() {
        return plan;
    }
}
