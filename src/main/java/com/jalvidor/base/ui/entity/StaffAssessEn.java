/*
 * Holds one staff member's assessment entry: whether an assessment exists, the staff user's id,
 * name and avatar url, the score and assessment name, and the plan and task ids it belongs to.
 * Every field is private and is reached only through plain getters and setters, with no
 * validation.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class StaffAssessEn extends BaseEntity{

    /**
     * Defaults to false, so an entry whose flag was never set reads as not assessed.
     */
    private boolean hasAssess;
    private int staffUserId;
    private String staffUserName;
    private String staffUserImgUrl;
    /**
     * Stored as a String, so sorting or threshold checks need parsing first.
     */
    private String score;
    private String assessName;

    /**
     * planId and taskId are ints, so an unset id reads 0 rather than null.
     */
    private int planId;
    private int taskId;

    /**
     * Named isHasAssess after the hasAssess field; the setter is setHasAssess.
     */
    public boolean isHasAssess() {
        return hasAssess;
    }

    public void setHasAssess(boolean hasAssess) {
        this.hasAssess = hasAssess;
    }

    public int getStaffUserId() {
        return staffUserId;
    }

    public void setStaffUserId(int staffUserId) {
        this.staffUserId = staffUserId;
    }

    public String getStaffUserName() {
        return staffUserName;
    }

    public void setStaffUserName(String staffUserName) {
        this.staffUserName = staffUserName;
    }

    public String getStaffUserImgUrl() {
        return staffUserImgUrl;
    }

    public void setStaffUserImgUrl(String staffUserImgUrl) {
        this.staffUserImgUrl = staffUserImgUrl;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAssessName() {
        return assessName;
    }

    public void setAssessName(String assessName) {
        this.assessName = assessName;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
