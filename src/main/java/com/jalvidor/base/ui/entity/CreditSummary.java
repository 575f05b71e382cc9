/*
 * Holds credit values for several periods plus two display strings, all private and read through
 * getters. No code here assigns them, so unset values stay 0.0 or null.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class CreditSummary extends BaseEntity {

    /**
     * The period values and the total are doubles, so fractional credits are kept.
     */
    private double current_cycle_credit; // 当前学分值
    private double week_credit; // 周学分值
    private double total_credit;// 总学分值
    private double cycle_credit; // 周期累计学分值
    private double month_credit; // 月学分值
    private String cycle_date_str; // 周期描述

    private String description;


    public double getTotal_credit() {
        return total_credit;
    }

    public String getCycle_date_str() {
        return cycle_date_str;
    }

    public double getCycle_credit() {
        return cycle_credit;
    }

    public double getCurrent_cycle_credit() {
        return current_cycle_credit;
    }

    public double getWeek_credit() {
        return week_credit;
    }

    public double getMonth_credit() {
        return month_credit;
    }

    public String getDescription() {
        return description;
    }
}
