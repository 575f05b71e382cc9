package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Extra data of a "study_route_assess" notice: the assessment task, its plan and the staff member
 * to assess.
 */
public class StudyRouteAssessExtra extends BaseEntity {

    /**
     * All three ids are longs; keep them long when passing them on.
     */
    private long taskId;
    private long planId;
    private long staffUserId;

    public long getTaskId() {
        return taskId;
    }

    public long getPlanId() {
        return planId;
    }

    public long getStaffUserId() {
        return staffUserId;
    }
}
