/*
 * Describes one assessment task: its questions, optionally grouped into series, its scoring
 * thresholds, who assesses, and the staff member and the person being assessed.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * 考核实体类
 */
public class AssessTaskDetail extends BaseEntity {
    /**
     * The three values assessorsType is compared against; the field itself is a plain String.
     */
    public static final String SPECIFIC = "specific";//指定
    public static final String STAFF_CHOOSE = "staff_choose";
    public static final String STAFF_PARENT = "staff_parent";//父节点

    public List<AssessSeries> series;
    public List<AssessQuestion> questions;
    public boolean hasSeries;
    public String tempName;
    public String assessorsType; // 取值见上方常量
    public boolean hasChooseTutor;
    /**
     * Held as text while passScore is a double, so comparing the two needs parsing first.
     */
    public String totalScore;
    public double passScore;
    public String assessState;
    public String description; //描述说明
    public long planTaskAssessStaffId;
    public String staffUserName; //考核人名字
    public String staffUserImgUrl; //考核人头像
    public String taskId; //任务id
    public String planId; //计划id
    public long beAssessedId; //被考核人id
    public int changeCount; //被考核人可以更换导师的次数
    public boolean hasAssess; //被考核人是否点击过已考核
}
