/*
 * Carries one evaluation record: ids and names for the sponsor and the evaluator, a creation time
 * string and a list of ExamItemEn entries. The two string constants name evaluation sources, but
 * no field in this class stores either of them.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * 监督/评价的对应的详细数据，
 */
public class EvaluationDetailEn extends BaseEntity {

    public int id;
    public int evaluationId;
    public int businessId;
    public String inspectionName;
    public int sponsorId;
    public String sponsorName;
    public int evaluatorId; //被审核者，评价接收者
    public String evaluatorName;
    public String createTime;
    public List<ExamItemEn> list;

    /**评价来源*/
    public static final String SPONSOR = "sponsor";
    public static final String OTHER = "other";
}
