package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * The user's own place in a learning map ranking: ranking (empty when unranked), completed and
 * total stages, time spent in seconds, and who they are.
 */
public class UserRankInfo extends BaseEntity {

    /**
     * ranking, complete_number and total are strings, so an empty ranking can mean unranked. Parse
     * them before comparing or doing arithmetic.
     */
    private String ranking;
    private String complete_number;
    private String total;
    /**
     * In seconds; convert it before showing minutes or hours.
     */
    private long duration;
    private String user_name;
    private String dept_name;
    private String user_photo;

    public String getRanking() {
        return ranking;
    }

    public String getComplete_number() {
        return complete_number;
    }

    public String getTotal() {
        return total;
    }

    public long getDuration() {
        return duration;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getDept_name() {
        return dept_name;
    }

    public String getUser_photo() {
        return user_photo;
    }
}
