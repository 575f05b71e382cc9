/*
 * Pairs a date string with a lunar date string and an integer count for one day.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class LunarCalendarDay extends BaseEntity{
    public String new_date;

    public String lunar_date;

    public int count;
}
