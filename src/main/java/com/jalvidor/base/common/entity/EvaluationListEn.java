/*
 * Holds a type string, a total count and a list of EvaluationDetailEn. Nothing ties total to the
 * list size.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * 监督/评价的列表数据，
 */
public class EvaluationListEn extends BaseEntity {

    public String type; //监督类型
    public int total;
    public List<EvaluationDetailEn> list;
}
