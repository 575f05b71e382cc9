package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Result the practice page reports back through its JavaScript bridge. state 1 means the practice
 * is passed now; current_state 1 means it was already complete; to_do counts the questions left.
 * coin, exp and rank are the rewards of a pass.
 */
public class PracticeResultData extends BaseEntity {

    public int state;
    public int current_state;
    /**
     * A count of questions still to do; 0 means none are left.
     */
    public int to_do;
    public int coin;
    public int exp;
    public int rank;
}
