/*
 * Exchangeable product record: ids, name, an int limit value, a cost fee with its cost object, and
 * an image URL.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class ExchangeProductEn2 extends BaseEntity {
    public int id;
    public int product_id;
    public String product_name;
    public int is_num_limit;
    public int cost_fee;
    public String cost_fee_object;
    public String product_img_url;
}
