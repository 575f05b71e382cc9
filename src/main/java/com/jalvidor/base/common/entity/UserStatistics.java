/*
 * Holds a user's public profile and the per-tab counts as read-only data. The class has no setters
 * and no constructor, so it never assigns its own fields, and each one keeps its Java default (0
 * or null) unless it is filled from outside.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A user's public profile with the counts shown on the home page tabs.
 */
public class UserStatistics extends BaseEntity {

    private long user_id;
    private String person_name;
    private String header_url;
    private String level_name;
    private String personal_signature;
    /**
     * A count that is absent stays 0, so a 0 here cannot tell a missing count from an empty tab.
     */
    private int answer_count;
    private int comment_count;
    private int topic_count;
    private int blog_count;
    /**
     * Non-zero for a recognised expert.
     */
    private int is_expert;

    public long getUser_id() {
        return user_id;
    }

    public String getPerson_name() {
        return person_name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public String getLevel_name() {
        return level_name;
    }

    public String getPersonal_signature() {
        return personal_signature;
    }

    public int getAnswer_count() {
        return answer_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public int getTopic_count() {
        return topic_count;
    }

    public int getBlog_count() {
        return blog_count;
    }

    public int getIs_expert() {
        return is_expert;
    }
}
