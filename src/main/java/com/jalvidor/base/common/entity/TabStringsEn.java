/*
 * Holds two string lists, tab_str and mul_str, each with a plain getter and setter. Neither list
 * is initialized, so both stay null until set.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class TabStringsEn extends BaseEntity {


    private List<String> tab_str;
    private List<String> mul_str;

    public List<String> getTab_str() {
        return tab_str;
    }

    public void setTab_str(List<String> tab_str) {
        this.tab_str = tab_str;
    }


    public List<String> getMul_str() {
        return mul_str;
    }

    public void setMul_str(List<String> mul_str) {
        this.mul_str = mul_str;
    }
}
