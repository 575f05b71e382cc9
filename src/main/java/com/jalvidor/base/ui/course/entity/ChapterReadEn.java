package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Answer to reporting a node as read: the course's read_state (2 once every node is read, 7 and
 * above when studied through) and pass_state (2 passed), and the rewards of passing.
 */
public class ChapterReadEn extends BaseEntity {

    public int read_state;
    public int pass_state;
    public int coin;
    public int exp;
    public int rank;
    /**
     * The only fractional reward; coin, exp and rank are whole numbers.
     */
    public double credit;
}
