package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A new comment on an answer as sent to the server: the question and answer, the text and, for a
 * reply, the comment and user replied to (comment_name is that user's name). The server's id is
 * set on it once it is stored.
 */
public class LGCommentEn2 extends BaseEntity {

    /**
     * Stays 0 until setId stores the server's id.
     */
    private long id;
    private long question_id;
    private long qa_answer_id;
    private String content;
    /**
     * Left at 0, with reply_user_id null, for a comment that replies to no one.
     */
    private long reply_comment_id;
    private String reply_user_id;
    private String comment_name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * question_id can be set but not read through this class.
     */
    public void setQuestion_id(long question_id) {
        this.question_id = question_id;
    }

    public long getQa_answer_id() {
        return qa_answer_id;
    }

    public void setQa_answer_id(long qa_answer_id) {
        this.qa_answer_id = qa_answer_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getReply_comment_id() {
        return reply_comment_id;
    }

    public void setReply_comment_id(long reply_comment_id) {
        this.reply_comment_id = reply_comment_id;
    }

    public String getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(String reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public String getComment_name() {
        return comment_name;
    }

    /**
     * Holds the name of the user replied to, not the name of the comment's author.
     */
    public void setComment_name(String comment_name) {
        this.comment_name = comment_name;
    }
}
