package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A department the user can follow in the community feed and the rankings.
 */
public class Department extends BaseEntity {

    public int id;
    public String name;
    /**
     * Whether the department has sub-departments (the tree shows an expander).
     */
    public boolean has_subdivision;
    /**
     * Follow state kept on the client: 2 followed, 0 not followed.
     */
    public int state;
    /**
     * Request in progress on the row: 1 or 3 while a request runs, -1 when idle.
     */
    public int stateUI = -1;
}
