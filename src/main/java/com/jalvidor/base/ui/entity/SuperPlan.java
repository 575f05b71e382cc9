package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A super plan (a long study programme) in the user's plan list, with its rewards.
 */
public class SuperPlan extends BaseEntity {

    public long id;
    public String name;
    public String picture_url;
    /**
     * The plan's rewards. They stay 0 when not set, because they are primitive ints.
     */
    public int gold;
    public int experience;
    /**
     * Set when the plan is new to the user.
     */
    public boolean is_new;
    /**
     * Private with only a getter, so code outside the class can read the publish time but not
     * change it.
     */
    private String publish_time;

    public int getGold() {
        return gold;
    }

    public int getExperience() {
        return experience;
    }

    public String getPublish_time() {
        return publish_time;
    }
}
