/*
 * Holds one assessment question with its wording, maximum score, an optional numeric answer and
 * the id of its assessment; the constructor sets every field at once.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

/**
 * 考核单个问题
 */
public class AssessQuestion extends BaseEntity {
    public int id;
    public String title;
    public String questionName;
    public String explain;
    public int maxScore;
    public Double answer;
    public int assessId;

    public AssessQuestion(int id, String title, String questionName, String explain, int maxScore, Double answer,int assessId) {
        this.id = id;
        this.title = title;
        this.questionName = questionName;
        this.explain = explain;
        this.maxScore = maxScore;
        this.answer = answer;
        this.assessId=assessId;
    }
}
