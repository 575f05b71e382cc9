/*
 * Holds a lecturer's profile and scores. The two TYPE constants name values of type, but nothing
 * restricts type to 0 or 1. score and ruleScore are separate doubles with no relation enforced.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * 讲师
 */
public class LecturerEn extends BaseEntity{
    /**0:单个讲师，1：所有讲师*/
    public static final int TYPE_SINGLE_LECTURER = 0;
    public static final int TYPE_ALL_LECTURER = 1;

    public int type;
    /** 课程数量*/
    public int courseCount;
    /** 评分*/
    public double score;
    /**推荐评分*/
    public double ruleScore;

    public int id;
    public String photo;
    public String staffCode;
    public int staffId;
    public String staffName;
    public String positionalTitle;//职称
}
