/*
 * Holds a push message's id, type and message id behind getters and setters. It also defines the
 * string values that type can be compared with, but nothing in the class restricts type to those
 * constants.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class PushMessageEn extends BaseEntity {

    /**
     * Values are case-sensitive strings, so a type compared with String.equals must match them
     * exactly.
     */
    public static final String TYPE_SURVEY = "survey";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_PLAN = "plan";
    public static final String TYPE_OPTION_COURSE = "option_course";  // 选修课
    public static final String TYPE_TRAINING_CLASS = "training_class";  // 培训班
    public static final String TYPE_OPTION_TRAINING_CLASS = "option_training_class"; //选修培训班
    public static final String TYPE_ANNOUNCEMENT = "announcement";  //校内通告
    public static final String TYPE_ANNOUNCEMENT_CHANGE = "announcement_change";        //教务通知（更改类）
    public static final String TYPE_ARRANGE_CHANGE = "arrange_change";   //安排更改
    public static final String TYPE_LIVE_INSPECTION = "inspection";
    /**
     * Unlike the other type values, this one is written in camelCase.
     */
    public static final String TYPE_REWARDASSIGN="rewardAssign";

    // 学习地图催办
    public static final String LEARN_MAP_DETAIL = "study_route_reminder";

    /**
     * These four constants lack the TYPE_ prefix but hold the same kind of value.
     */
    public static final String APPROVAL = "approval";
    public static final String CERT = "certificate";
    public static final String TUTORIAL = "tutorial";
    public static final String COIN = "goldoverdue";

    // 学习地图
    public static final String LEARN_MAP = "study_route_change";
    public static final String LEARN_MAP_ASSESS = "study_route_assess"; //考核

    private String id;
    private String type;
    /**
     * message_id is an int while id is a String; the two are stored separately.
     */
    private int message_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }
}
