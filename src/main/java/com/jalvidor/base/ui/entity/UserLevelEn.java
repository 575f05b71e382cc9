/*
 * User level data: experience and its maximum, gold, credit and its maximum, level number, current
 * and next level names, display name, avatar URL and a credit status flag. All values are private
 * and are reached only through plain getters and setters, which neither validate input nor derive
 * values.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * 用户等级
 * 和等级有关的内容都在这里
 */
public class UserLevelEn extends BaseEntity {

    /**
     * exp and max_exp are independent; nothing here keeps exp at or below max_exp, or derives
     * progress from them.
     */
    private long exp;
    private long gold;
    /**
     * credit and max_credit are doubles, unlike the long exp and gold counts.
     */
    private double credit;
    private int level;
    private long max_exp;
    private String level_name;
    private String next_level_name;
    private String person_name;
    private String header_url;
    private double max_credit;

    /**
     * A plain flag; its getter uses the is prefix.
     */
    private boolean credit_status;

    public long getExp() {
        return exp;
    }

    public void setExp(long exp) {
        this.exp = exp;
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public double getCredit() {
        return credit;
    }

    public void setCredit(double credit) {
        this.credit = credit;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getMax_exp() {
        return max_exp;
    }

    public void setMax_exp(long max_exp) {
        this.max_exp = max_exp;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    /**
     * The parameter is named level_name but is stored into next_level_name, leaving level_name
     * unchanged.
     */
    public void setNext_level_name(String level_name ){this.next_level_name = level_name;}
    public String getNext_level_name(){return next_level_name;}

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public double getMax_credit() {
        return max_credit;
    }

    public void setMax_credit(double max_credit) {
        this.max_credit = max_credit;
    }

    public boolean isCredit_status() {
        return credit_status;
    }

    public void setCredit_status(boolean credit_status) {
        this.credit_status = credit_status;
    }
}
