/*
 * Flat record of a submitted exam with record, exam, solution and plan ids, pass state, remaining
 * attempts, time spent, and flags for score display, review, subjective questions and best-score
 * keeping, plus best and submitted scores.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ExamResultEn extends BaseEntity {
    public String msg;
    public String record_id;// 提交试卷rpcID
    public String examID;
    public String solutionID;
    public long planID;
    public String exam_pass_status;// 组卷类型
    public int rest_chance;// 剩余答题次数
    public int pass_type;// 考试或练习标记
    public int show_score;//显示分数
    public boolean reviewable;//可以回顾
    public int time_spend;//考试耗时
    public boolean containSubjective;//包含主观题
    public boolean can_submit_best_score;//保留最高分
    public float best;//最高分
    public float result;//上交的分数
}
