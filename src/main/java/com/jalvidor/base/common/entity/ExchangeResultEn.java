/*
 * Reports an exchange attempt: a record id, a can-exchange flag, a response code, a message and an
 * inventory count.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ExchangeResultEn extends BaseEntity {

    public int recordId; // 兑换记录id
    public boolean canExchange;
    public int rsp_code;
    public String msg;
    public int inventory; // 可领取数量
}
