/*
 * A notification about topic activity, either a comment on a topic or a reply to a comment, as
 * notice_type tells. It carries the sender's identity, name, avatar and department; the topic's
 * id, title, content, author and attachment URLs; the comment's id, author and content; and a
 * reply id and content. Every field is private, with a getter and setter that store and return
 * values unchanged.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class TopicNotice extends BaseEntity {
    /**
     * The two notice_type values named in its field note; a notice_type holding any other string
     * matches neither.
     */
    public final static String TYPE_COMMENT = "topic_replied";
    public final static String TYPE_COMMENT_REPLY = "comment_replied";
    /**
     * An int, while every id here is a long.
     */
    private int notice_sender_count;//发送者数量
    private List<String> topic_attachment_urls;//话题子内容的附件
    /**
     * Each person in the notice is identified twice, by account id and by user id. These are
     * separate longs, and nothing here derives one from the other.
     */
    private long comment_author_account_id;//评论者账号id
    private long comment_author_user_id;//评论者用户id
    private String comment_content;//评论内容
    private long comment_id;//评论自身id
    private String notice_type;//通知类型 TYPE_COMMENT = 评论, TYPE_COMMENT_REPLY = 回复评论
    /**
     * Kept as a string; nothing here parses it into a time value.
     */
    private String operate_time;//通知操作时间
    private String reply_content;//回复的内容
    /**
     * Zero when unset, as with every long id here, since primitive fields default to 0.
     */
    private long reply_id;//回复类id
    private String sender_depart_name;//发送者部门名字
    private String sender_header_url;//发送者头像
    private long sender_user_id;//发送者用户id
    private long sender_account_id;//发送者账号id
    private String sender_name;//发送者名字
    private long topic_author_account_id;//话题作者账号id
    private long topic_author_user_id;//话题作者用户id
    private String topic_content;//话题内容
    private long topic_id;//话题id
    private String topic_title;//话题标题
    private long topic_notice_id;//话题通知id
    private String comment_author_name;//评论者名字
    private String topic_author_name;//话题作者名字

    public int getNotice_sender_count() {
        return notice_sender_count;
    }

    public void setNotice_sender_count(int notice_sender_count) {
        this.notice_sender_count = notice_sender_count;
    }

    /**
     * Returns the stored list itself, null when never set, so changes a caller makes to it change
     * this notice's data.
     */
    public List<String> getTopic_attachment_urls() {
        return topic_attachment_urls;
    }

    public void setTopic_attachment_urls(List<String> topic_attachment_urls) {
        this.topic_attachment_urls = topic_attachment_urls;
    }

    public long getComment_author_account_id() {
        return comment_author_account_id;
    }

    public void setComment_author_account_id(long comment_author_account_id) {
        this.comment_author_account_id = comment_author_account_id;
    }

    public long getComment_author_user_id() {
        return comment_author_user_id;
    }

    public void setComment_author_user_id(long comment_author_user_id) {
        this.comment_author_user_id = comment_author_user_id;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public long getComment_id() {
        return comment_id;
    }

    public void setComment_id(long comment_id) {
        this.comment_id = comment_id;
    }

    public String getNotice_type() {
        return notice_type;
    }

    /**
     * Accepts any string; nothing checks it against TYPE_COMMENT or TYPE_COMMENT_REPLY.
     */
    public void setNotice_type(String notice_type) {
        this.notice_type = notice_type;
    }

    public String getOperate_time() {
        return operate_time;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

    public String getReply_content() {
        return reply_content;
    }

    public void setReply_content(String reply_content) {
        this.reply_content = reply_content;
    }

    /**
     * Returns 0 when no reply id was set, the same value as an unset comment_id.
     */
    public long getReply_id() {
        return reply_id;
    }

    public void setReply_id(long reply_id) {
        this.reply_id = reply_id;
    }

    public String getSender_depart_name() {
        return sender_depart_name;
    }

    public void setSender_depart_name(String sender_depart_name) {
        this.sender_depart_name = sender_depart_name;
    }

    /**
     * Returned as stored; unlike the URL getters in TopicGroupDetail, null is not turned into an
     * empty string.
     */
    public String getSender_header_url() {
        return sender_header_url;
    }

    public void setSender_header_url(String sender_header_url) {
        this.sender_header_url = sender_header_url;
    }

    public long getSender_user_id() {
        return sender_user_id;
    }

    public void setSender_user_id(long sender_user_id) {
        this.sender_user_id = sender_user_id;
    }

    public long getSender_account_id() {
        return sender_account_id;
    }

    public void setSender_account_id(long sender_account_id) {
        this.sender_account_id = sender_account_id;
    }

    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public long getTopic_author_account_id() {
        return topic_author_account_id;
    }

    public void setTopic_author_account_id(long topic_author_account_id) {
        this.topic_author_account_id = topic_author_account_id;
    }

    public long getTopic_author_user_id() {
        return topic_author_user_id;
    }

    public void setTopic_author_user_id(long topic_author_user_id) {
        this.topic_author_user_id = topic_author_user_id;
    }

    public String getTopic_content() {
        return topic_content;
    }

    public void setTopic_content(String topic_content) {
        this.topic_content = topic_content;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public long getTopic_notice_id() {
        return topic_notice_id;
    }

    public void setTopic_notice_id(long topic_notice_id) {
        this.topic_notice_id = topic_notice_id;
    }

    public String getComment_author_name() {
        return comment_author_name;
    }

    public void setComment_author_name(String comment_author_name) {
        this.comment_author_name = comment_author_name;
    }

    public String getTopic_author_name() {
        return topic_author_name;
    }

    public void setTopic_author_name(String topic_author_name) {
        this.topic_author_name = topic_author_name;
    }
}
