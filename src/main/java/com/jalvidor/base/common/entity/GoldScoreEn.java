/*
 * Experience and gold are kept as strings, and score as a float.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class GoldScoreEn extends BaseEntity {
    public String experience;// 经验
    public String gold;      // 金币
    public float score;      // 积分
}
