/*
 * Read-only summary of gold totals, with the three counts kept as strings, plus a flag, text, date
 * and int count about invalid gold; no field can be changed through this class.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class GoldStatEn extends BaseEntity{

    private String total_count;
    private String cost_count;
    private String gain_count;
    private boolean is_exit_invalid_info;  // 是否存在无效的金币
    private String invalid_gold_info;
    private String invalid_date;
    /**
     * Unlike the three counts above, this count is an int, so it needs no parsing.
     */
    private int invalid_gold;             // 无效的金币数

    public int getInvalid_gold() {
        return invalid_gold;
    }

    public String getInvalid_date() {
        return invalid_date;
    }

    /**
     * The accessor adds an is prefix to a field that already starts with is_, which gives this
     * doubled name.
     */
    public boolean isIs_exit_invalid_info() {
        return is_exit_invalid_info;
    }

    public String getInvalid_gold_info() {
        return invalid_gold_info;
    }

    public String getCost_count() {
        return cost_count;
    }

    public String getGain_count() {
        return gain_count;
    }

    public String getTotal_count() {
        return total_count;
    }
}
