package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A notice about the user's posts (a like, a comment or a mention): the post, the comment or like
 * it is about, and when it happened. notify_id is the notice's id, used for paging.
 */
public class MomentItem extends BaseEntity {

    /**
     * Id of the notice itself, used as the paging key. It is not the post id.
     */
    private long notify_id;
    private String release_time;
    private MomentEn moment_entity;
    /**
     * Set for comment and mention notices, which point at a comment.
     */
    private CommentEn comment_entity;
    /**
     * Holds a MomentZanInfo: the like this notice is about.
     */
    private MomentZanInfo reply_comment;

    public long getNotifyId() {
        return notify_id;
    }

    public String getReleaseTime() {
        return release_time;
    }

    public MomentEn getMomentEntity() {
        return moment_entity;
    }

    public CommentEn getCommentEntity() {
        return comment_entity;
    }

    public MomentZanInfo getReplyComment() {
        return reply_comment;
    }
}
