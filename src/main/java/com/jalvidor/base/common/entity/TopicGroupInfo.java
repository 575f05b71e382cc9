/*
 * Topic group data in private fields with snake_case getters and setters, plus a cover id in
 * camelCase. Compared with TopicGroup, it stores the topic count as a long and adds
 * topicGroupCoverId. Its cover URL getter returns null as is, unlike the one in TopicGroupDetail.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class TopicGroupInfo extends BaseEntity {

    /**
     * Kept apart from topic_group_cover_url; the two are set independently and nothing here
     * derives one from the other.
     */
    private long topicGroupCoverId;
    private long topic_group_id;
    private long topic_count;
    private String topic_group_name;
    private String topic_group_desc;
    private String topic_group_cover_url;
    private boolean stick_flag;

    public long getTopicGroupCoverId() {
        return topicGroupCoverId;
    }

    public void setTopicGroupCoverId(long topicGroupCoverId) {
        this.topicGroupCoverId = topicGroupCoverId;
    }

    public long getTopic_group_id() {
        return topic_group_id;
    }

    public void setTopic_group_id(long topic_group_id) {
        this.topic_group_id = topic_group_id;
    }

    public String getTopic_group_name() {
        return topic_group_name;
    }

    public void setTopic_group_name(String topic_group_name) {
        this.topic_group_name = topic_group_name;
    }

    public String getTopic_group_desc() {
        return topic_group_desc;
    }

    public void setTopic_group_desc(String topic_group_desc) {
        this.topic_group_desc = topic_group_desc;
    }

    public long getTopic_count() {
        return topic_count;
    }

    public void setTopic_count(long topic_count) {
        this.topic_count = topic_count;
    }

    public String getTopic_group_cover_url() {
        return topic_group_cover_url;
    }

    public void setTopic_group_cover_url(String topic_group_cover_url) {
        this.topic_group_cover_url = topic_group_cover_url;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isStick_flag() {
        return stick_flag;
    }

    public void setStick_flag(boolean stick_flag) {
        this.stick_flag = stick_flag;
    }

}
