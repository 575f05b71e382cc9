/*
 * Plain record for one activity: numeric id, name, info text, and begin and end dates kept as
 * strings.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class ActivityEn extends BaseEntity {
    public int activity_id;
    public String activity_name;
    public String activity_info;
    public String end_date;
    public String begin_date;
}
