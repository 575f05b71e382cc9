/*
 * Groups a list of ExamItemEn score items under three integer ids: business, evaluator and
 * evaluation.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class EvaluationScore extends BaseEntity {
    public int business_id;
    public int evaluator_id;
    public int evaluation_id;
    public List<ExamItemEn> score_items;
}
