/*
 * Holds gold reward counters for one rule type as plain ints. Nothing checks that current values
 * stay under the limits.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class GoldRewardLimitEn extends BaseEntity {

    public String type; // 学习规则的类型
    public int dailyLimit;   // 每日已得总次数
    public int eachTimeLimit;//可得总次数
    public int currentGold;   // 当前已得金牌数
    public int singleRewardNum; //单次得金量
    public int pos; //入口区分标识
}
