/*
 * Read-only view of one gold entry: every field is private with only a getter, so nothing outside
 * can change a value through this class.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class GoldItemEn extends BaseEntity {

    private String item_id;
    private String item_name;
    /**
     * The amount is kept as text, so callers must parse it before any arithmetic.
     */
    private String item_gold;
    private String item_time;               // 时间
    private String type;
    private int goldType;                // 金币类型

    public int getGoldType() {
        return goldType;
    }

    public String getItem_gold() {
        return item_gold;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public String getItem_time() {
        return item_time;
    }

    public String getType() {
        return type;
    }
}
