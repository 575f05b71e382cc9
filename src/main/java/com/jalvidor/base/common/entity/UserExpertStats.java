/*
 * Holds two integer counts, for users and experts, behind plain getters and setters, and both
 * start at zero.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class UserExpertStats extends BaseEntity {
    private int userNbr;
    private int expertNbr;

    public int getUserNbr() {
        return userNbr;
    }

    public void setUserNbr(int userNbr) {
        this.userNbr = userNbr;
    }

    public int getExpertNbr() {
        return expertNbr;
    }

    public void setExpertNbr(int expertNbr) {
        this.expertNbr = expertNbr;
    }
}
