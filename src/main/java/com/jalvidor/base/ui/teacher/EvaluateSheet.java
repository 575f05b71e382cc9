/*
 * One evaluation sheet: its type, audit method, submission count, overdue and temporary flags,
 * pass score and answer series.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class EvaluateSheet extends BaseEntity {

    public long id;
    public String type;
    public String audit_method;
    public int submit_count;
    public boolean is_overdue;
    public boolean is_temporary;
    public int pass_score;

    public List<EvaluateSeries> evaluate_answer_series_list;
}
