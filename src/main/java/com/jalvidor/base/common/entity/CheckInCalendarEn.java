/*
 * Groups a year and a month with an int array of days and a RewardEn.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class CheckInCalendarEn extends BaseEntity {

    public int year;
    public int month;
    public int[] days;
    public RewardEn reward;
}
