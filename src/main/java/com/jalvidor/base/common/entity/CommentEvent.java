package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A comment on a topic, sent as the publish request body and handed back to the topic screen
 * through an EventMessage once the reply is posted.
 */
public class CommentEvent extends BaseEntity {

    private long topicId;
    private String content;
    /**
     * Id of the comment this one replies to.
     */
    private long replyId;
    /**
     * The reply target fields are public and set directly; only topic, content and reply id have
     * accessors.
     */
    public String reply_to_user_id;
    public String reply_to_user_name;
    /**
     * Id the server gave the new comment.
     */
    public long commmentId;

    public long getTopicId() {
        return topicId;
    }

    public String getContent() {
        return content;
    }

    public long getReplyId() {
        return replyId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReplyId(long replyId) {
        this.replyId = replyId;
    }
}
