/*
 * Holds a learner's exp, credit, coin, rank and finish counts. pass_state is a plain int that the
 * three PASS_STATE constants name, and nothing stops it from holding other values.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

public class LearnProgressEn extends BaseEntity implements Serializable {

    public static final int PASS_STATE_UNDO = 0;
    public static final int PASS_STATE_DOING = 1;
    public static final int PASS_STATE_PASS = 2;

    public int exp;
    public double credit;
    public int coin;
    public int rank;
    public int finish_learn_num;
    public int pass_state; // 0未达到要求  1正在进行 2已达标
    public int today_finish_num;
}
