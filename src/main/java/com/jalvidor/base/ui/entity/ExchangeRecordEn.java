/*
 * Record of one exchange: merchandise id, product name, cost and quantity, dates, activity period,
 * type, discount values and member level name, all public fields. Dates and discount values are
 * kept as strings, so they are not parsed or checked here.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class ExchangeRecordEn extends BaseEntity {
    public int id;
    public int merchandise_id;
    public String product_name;
    public int cost_fee;
    public int exchange_num;
    public String exchange_date;
    public String cost_fee_object;
    public String product_img_url;
    public String unit_name;
    public String introduction;
    public String activity_name;
    public String end_time;
    public String start_time;
    public String exchangeer_desc;
    public String merchandise_type;
    public String discount;
    public String discount_fee;
    public String levelName;

}
