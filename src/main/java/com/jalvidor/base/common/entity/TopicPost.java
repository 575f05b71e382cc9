package com.jalvidor.base.common.entity;

import android.net.Uri;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;
import java.util.Set;

/**
 * Body of the publish-topic request. Attachments are referred to by their uploaded file ids;
 * attachmentType 0 means images, any other value a video (with its cover image id in
 * attachmentIdList).
 */
public class TopicPost extends BaseEntity {

    /**
     * A primitive long, so a group that was never set is sent as 0.
     */
    private long topicGroupId;
    private String title;
    private String content;
    private String addressName;
    private List<Long> attachmentIdList;
    /**
     * Video file ids; for a video the cover image id goes in attachmentIdList, not here.
     */
    private List<Long> attachmentVideoIdList;
    private int attachmentType;
    /**
     * Boxed Double so a post without a location can leave both null instead of sending 0,0.
     */
    private Double latitude;
    private Double longitude;
    /**
     * Local paths of the picked files; kept on the client only, not sent.
     */
    private transient Set<Uri> attachments;

    public void setTopicGroupId(long topicGroupId) {
        this.topicGroupId = topicGroupId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    /**
     * Stores the given list itself, so later changes to that list show up in the request.
     */
    public void setAttachmentIdList(List<Long> attachmentIdList) {
        this.attachmentIdList = attachmentIdList;
    }

    public void setAttachmentVideoIdList(List<Long> attachmentVideoIdList) {
        this.attachmentVideoIdList = attachmentVideoIdList;
    }

    public void setAttachmentType(int attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setAttachments(Set<Uri> attachments) {
        this.attachments = attachments;
    }
}
