/*
 * Flat record that mixes a topic with its topic group. For the topic it holds the author,
 * department, position, comment, reward and like counts, publish time and attachment lists. For
 * the group it holds the id, name, cover, icon, topic count, description and pin flag. Only the
 * attachment fields, topic name, topic content and stick_flag have accessors; the rest are used as
 * public fields.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class TopicGroupEn extends BaseEntity {

    /**
     * 主题圈内部实体
     */

    public long userId;
    public long topicId;
    public long authorId;
    /**
     * topicGroupId and topic_group_id are separate fields, and nothing here copies one into the
     * other.
     */
    public long topicGroupId;

    public String topicContent;
    public String authorHeadUrl;
    public String authorName;
    public String departmentName;
    /**
     * The cover id is typed Object, so callers must check its runtime type before use.
     */
    public Object topicGroupCoverId;
    public String positionName;
    public int commentCount;

    public int rewardCount;
    public int likeCount;
    public String publishTime;
    public int attachmentType;     //附件类型
    public List<String> attachmentUriList;
    public List<String> attachmentVideoUriList;

    //topicGroup
    public long topic_group_id;
    public String topic_group_name;
    public String topic_group_cover_url;
    public String topic_group_icon_url;
    public int topic_count;//话题总数
    public String topic_group_desc;

    public boolean stick_flag;//话题组的置顶标签

    public int singleRewardNum;

    public String topicName;
    /**
     * stickFlag is a second pin flag, separate from stick_flag; only stick_flag has accessors.
     */
    public boolean stickFlag;
    public boolean likeFlag;
    /**
     * Kept as a String rather than a boolean.
     */
    public String isCream;//精华标签
    public String type;//topicType 话题类型


    public List<String> getAttachmentUriList() {
        return attachmentUriList;
    }

    public void setAttachmentUriList(List<String> attachmentUriList) {
        this.attachmentUriList = attachmentUriList;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public List<String> getAttachmentVideoUriList() {
        return attachmentVideoUriList;
    }

    public void setAttachmentVideoUriList(List<String> attachmentVideoUriList) {
        this.attachmentVideoUriList = attachmentVideoUriList;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public boolean isStick_flag() {
        return stick_flag;
    }

    public void setStick_flag(boolean stick_flag) {
        this.stick_flag = stick_flag;
    }
}
