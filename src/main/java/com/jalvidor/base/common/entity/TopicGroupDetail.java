/*
 * Full details of a topic group behind getters and setters: status, introduction cover and URL,
 * id, name, description, cover and icon URLs, view and topic counts, an admin list and an operator
 * auth string. The cover and icon getters return an empty string in place of null. Every other
 * getter returns the stored value as is, null included. GroupAdmin pairs a user id with a name for
 * the admin list.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class TopicGroupDetail extends BaseEntity {
    private String status;
    private String introductCoverURL;
    private String introductURL;
    private long topicGroupId;
    private String topicGroupName;
    private String topicGroupDesc;
    private String topicGroupCoverUrl;
    private String topicGroupIconUrl;
    private int viewCount;
    private int topicCount;
    private List<GroupAdmin> adminList;
    private String operatorAuth;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIntroductCoverURL() {
        return introductCoverURL;
    }

    public void setIntroductCoverURL(String introductCoverURL) {
        this.introductCoverURL = introductCoverURL;
    }

    /**
     * The accessors use the introduct_url spelling while the field is introductURL; both read and
     * write the same value.
     */
    public String getIntroduct_url() {
        return introductURL;
    }

    public void setIntroduct_url(String introductURL) {
        this.introductURL = introductURL;
    }

    public long getTopicGroupId() {
        return topicGroupId;
    }

    public void setTopicGroupId(long topicGroupId) {
        this.topicGroupId = topicGroupId;
    }

    public String getTopicGroupName() {
        return topicGroupName;
    }

    public void setTopicGroupName(String topicGroupName) {
        this.topicGroupName = topicGroupName;
    }

    public String getTopicGroupDesc() {
        return topicGroupDesc;
    }

    public void setTopicGroupDesc(String topicGroupDesc) {
        this.topicGroupDesc = topicGroupDesc;
    }

    public String getTopicGroupCoverUrl() {
        // An unset cover yields "" rather than null; any other value, an empty string included,
        // comes back unchanged.
        if (topicGroupCoverUrl == null) {
            return "";
        }
        return topicGroupCoverUrl;
    }

    public void setTopicGroupCoverUrl(String topicGroupCoverUrl) {
        this.topicGroupCoverUrl = topicGroupCoverUrl;
    }

    public String getTopicGroupIconUrl() {
        // Same null-to-empty rule as the cover URL getter.
        if (topicGroupIconUrl == null) {
            return "";
        }
        return topicGroupIconUrl;
    }

    public void setTopicGroupIconUrl(String topicGroupIconUrl) {
        this.topicGroupIconUrl = topicGroupIconUrl;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public List<GroupAdmin> getAdminList() {
        // Returns the stored list itself, which is null until setAdminList is called.
        return adminList;
    }

    public void setAdminList(List<GroupAdmin> adminList) {
        this.adminList = adminList;
    }

    public String getOperatorAuth() {
        return operatorAuth;

    }

    public void setOperatorAuth(String operatorAuth) {
        this.operatorAuth = operatorAuth;
    }

    /**
     * Static nested type, so GroupAdmin instances need no enclosing TopicGroupDetail.
     */
    public static class GroupAdmin extends BaseEntity {
        public long userId;//用户Id
        public String name;//用户名称
    }

}
