/*
 * Holds a task type string that can be compared with the two declared constants; other values are
 * not rejected.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class TaskTypeEn extends BaseEntity{
    public static final String OFFLINE_TASK = "OFFLINE_TASK";//线下任务
    public static final String TRAINING_CLASS_SIGN = "TRAINING_CLASS_SIGN";//培训班签到
    public String type;
}
