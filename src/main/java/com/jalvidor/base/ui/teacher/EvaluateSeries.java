/*
 * One named section of an evaluation sheet, holding its questions, grade, and teaching and
 * evaluated flags.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class EvaluateSeries extends BaseEntity {

    public int id;
    public String name;
    public int is_teaching;
    public boolean is_evaluate;
    public float grade;
    public List<TeachingQuestion> question_list;

}
