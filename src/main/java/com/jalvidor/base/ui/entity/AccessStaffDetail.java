package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * What a staff assessment notice points to: the task, its plan and the person to be assessed.
 */
public class AccessStaffDetail extends BaseEntity {

    /**
     * These ids are strings, unlike the long ids of most other entities here.
     */
    private String task_id;
    private String plan_id;
    private String be_assessed_id;

    public String getTask_id() {
        return task_id;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public String getBe_assessed_id() {
        return be_assessed_id;
    }
}
