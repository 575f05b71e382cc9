/*
 * Holds gold and exp as ints and credit as a float.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class RewardEn extends BaseEntity{
    public int gold;
    public int exp;
    public float credit;
}
