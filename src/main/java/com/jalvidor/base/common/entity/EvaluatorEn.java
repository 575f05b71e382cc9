/*
 * Describes one evaluator by id, name, head image URL and department, plus an estimator flag.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * 评价者对象，
 */
public class EvaluatorEn extends BaseEntity {

    public int id;
    public String name;
    public String headUrl;
    public String departmentName;

    /**
     * 是否为评价接受者
     */
    public boolean estimator;
}
