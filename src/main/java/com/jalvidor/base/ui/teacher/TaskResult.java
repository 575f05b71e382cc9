/*
 * Same shape as StaffTaskResult except the id field is task_id; holds completion, pass state,
 * scores, related ids and answers.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class TaskResult extends BaseEntity {

    public int is_teaching; //isTutor
    public boolean is_finished;
    public int task_id;
    public long commentator;
    public long plan_teaching_id;
    public long temp_id;
    public String temp_type;
    public int is_pass;
    public String valid_time_end;
    public float grade;
    public int total;
    public long plan_id;

    public List<AnswerItem> answer_list;
}
