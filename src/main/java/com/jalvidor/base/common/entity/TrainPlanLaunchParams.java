/*
 * Gathers the resource id, login name, company code, origin code and training plan id used to
 * launch a plan.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class TrainPlanLaunchParams extends BaseEntity {
    public int resources_id;
    public String login_name;
    public String company_code;
    public int from;
    public int trainplan_id;
}
