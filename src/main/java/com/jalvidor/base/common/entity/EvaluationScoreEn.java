/*
 * Pairs an evaluation id with its list of ExamItemEn score items.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class EvaluationScoreEn extends BaseEntity {

    public int evaluationId;
    public List<ExamItemEn> scoreItems;
}
