package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * A community search hit: a topic group when type is "topic_group" (the topic_group_* fields),
 * otherwise a topic with its author, content and attachments.
 */
public class TopicEn2 extends BaseEntity {

    /**
     * Check this first: only "topic_group" makes the topic_group_* fields meaningful, otherwise
     * read the topic fields.
     */
    public String type;

    public long topic_group_id;
    public String topic_group_name;
    public String topic_group_desc;
    public String topic_group_icon_url;
    /**
     * Two pin flags in different key styles: stick_flag for a group, stickFlag for a topic.
     */
    public boolean stick_flag;

    public long topicId;
    public String topicName;
    public String topicContent;
    public String publishTime;
    public long userId;
    public String authorName;
    public String authorHeadUrl;
    public String departmentName;
    public String positionName;
    public boolean stickFlag;
    /**
     * "1" marks a featured topic.
     */
    public String isCream;
    /**
     * 0 for images, any other value for video.
     */
    private int attachmentType;
    private List<String> attachmentUriList;
    /**
     * Read when attachmentType is non-zero; for images use attachmentUriList instead.
     */
    private List<String> attachmentVideoUriList;

    public String getTopicContent() {
        return topicContent;
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    public List<String> getAttachmentUriList() {
        return attachmentUriList;
    }

    public List<String> getAttachmentVideoUriList() {
        return attachmentVideoUriList;
    }
}
