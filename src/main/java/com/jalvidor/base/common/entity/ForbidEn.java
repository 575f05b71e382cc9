/*
 * Ban record for a user with a string status, a reason and a ban time; two string constants are
 * defined for the status.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ForbidEn extends BaseEntity {
    public static final String STATUS_UNFORBID = "0";
    public static final String STATUS_FORBID = "1";
    public String userId;
    public String status;
    public String reason;
    public String forbidTime;
}
