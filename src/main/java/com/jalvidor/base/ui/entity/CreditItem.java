/*
 * One credit record (credit, id, reason, remark, time) exposed through getters only. Nothing in
 * this class assigns the private fields.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class CreditItem extends BaseEntity {

    /**
     * The credit amount is held as a String, not a number.
     */
    private String item_credit;
    private int item_id;
    private String item_reason;
    private String item_remark;
    private String item_time;

    public String getItem_credit() {
        return item_credit;
    }

    public int getItem_id() {
        return item_id;
    }

    public String getItem_time() {
        return item_time;
    }

    public String getItem_remark() {
        return item_remark;
    }

    public String getItem_reason() {
        return item_reason;
    }
}
