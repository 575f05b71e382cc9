/*
 * The getter returns the stored list itself, which stays null if no list was filled in.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

/**
 * The tenant's credit rules.
 */
public class CreditRuleData extends BaseEntity {

    private ArrayList<CreditRuleEn> credit_rule_list;

    public ArrayList<CreditRuleEn> getCredit_rule_list() {
        return credit_rule_list;
    }
}
