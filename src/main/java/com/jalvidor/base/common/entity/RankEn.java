/*
 * Ranking entry with an id and name, how many people the ranking covers and how many passed, and
 * flags for value, revocation and first-place presence. It also holds the current user's rank
 * info, the first-place photo and a public list of MapTask items. Every other field is private
 * with a getter and setter pair, except revoked, which has a getter only and so can just be read
 * from outside.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class RankEn extends BaseEntity {
    private int id;
    private String name;
    private int total_num;//该排名下总共的人数
    private int passed_num;//前N名通过的人数
    private boolean hasValue;
    private boolean revoked;

    private boolean user_first_exist;
    /**
     * Uses the fully qualified name for UserRankInfo.
     */
    private com.jalvidor.base.ui.entity.UserRankInfo user_rank_info;
    /**
     * Unlike the other fields, items is public and has no accessor.
     */
    public List<MapTask> items;

    private String user_photo_first;// 第一名的头像

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasValue() {
        return hasValue;
    }

    public void setHasValue(boolean hasValue) {
        this.hasValue = hasValue;
    }

    public com.jalvidor.base.ui.entity.UserRankInfo getUser_rank_info() {
        return user_rank_info;
    }

    public void setUser_rank_info(com.jalvidor.base.ui.entity.UserRankInfo user_rank_info) {
        this.user_rank_info = user_rank_info;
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

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getPassed_num() {
        return passed_num;
    }

    public void setPassed_num(int passed_num) {
        this.passed_num = passed_num;
    }

    public boolean isRevoked() {
        return revoked;
    }
}
