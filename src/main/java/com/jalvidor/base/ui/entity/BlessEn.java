/*
 * Pairs a target staff id with a blessing text; the only constructor requires both values.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class BlessEn extends BaseEntity {
    public int to_staff_id;
    public String bless_content;

    public BlessEn(int to_staff_id,String bless_content) {
    	this.to_staff_id = to_staff_id;
    	this.bless_content = bless_content;
    }
}
