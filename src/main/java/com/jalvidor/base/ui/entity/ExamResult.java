/*
 * Exam outcome: review and best-score flags, status and pass-type codes, and score records.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

public class ExamResult extends BaseEntity {
    public boolean reviewable;
    public boolean can_submit_best_score;
    public int status;
    public int pass_type;
    public ArrayList<ScoreRecordEn> records;
}
