/*
 * Holds a learning route's summary for the current user, with its phases as CoursePhaseEn items.
 * Most fields are private with accessors, but items is public and is read and written directly.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.entity.UserRankInfo;

import java.util.List;

public class RouteStudyInfoEn extends BaseEntity {
    private boolean has_reminder;//是否有我的提醒
    private boolean hasValue;//是否有成长值
    private boolean user_first_exist;
    private String user_photo_first;
    private UserRankInfo user_rank_info;
    /**
     * route_name, route_description and revoked have getters but no setters, so code outside this
     * class cannot assign them through a method.
     */
    private String route_name;
    private String route_description;
    private boolean revoked;//是否被撤销
    /**
     * Public with no accessor; it stays null until assigned.
     */
    public List<CoursePhaseEn> items;

    public boolean isHas_reminder() {
        return has_reminder;
    }

    public void setHas_reminder(boolean has_reminder) {
        this.has_reminder = has_reminder;
    }

    public boolean isHasValue() {
        return hasValue;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }

    public boolean isUser_first_exist() {
        return user_first_exist;
    }

    public void setUser_first_exist(boolean user_first_exist) {
        this.user_first_exist = user_first_exist;
    }

    public String getUser_photo_first() {
        return user_photo_first;
    }

    public void setUser_photo_first(String user_photo_first) {
        this.user_photo_first = user_photo_first;
    }

    public UserRankInfo getUser_rank_info() {
        return user_rank_info;
    }

    public void setUser_rank_info(UserRankInfo user_rank_info) {
        this.user_rank_info = user_rank_info;
    }

    public String getRoute_description() {
        return route_description;
    }

    public String getRoute_name() {
        return route_name;
    }

    public boolean isRevoked() {
        return revoked;
    }
}
