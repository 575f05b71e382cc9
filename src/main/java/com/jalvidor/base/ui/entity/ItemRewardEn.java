/*
 * Holds one row of an experience or gold list in public fields, with the amount kept as text.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

//经验 金币列表
public class ItemRewardEn extends BaseEntity {
    public int item_id;
    public String item_name;
    public String item_exp;
    public String item_time;
    public String type;
}
