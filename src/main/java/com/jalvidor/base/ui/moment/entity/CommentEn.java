package com.jalvidor.base.ui.moment.entity;

import android.text.SpannableStringBuilder;

import com.jalvidor.base.base.BaseEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentEn extends BaseEntity {

    public long comment_id;
    public long reply_comment_id;
    public String comment_author_id;
    public long blog_id;
    public String author_id;
    public String comment_author_name;
    public String comment_author_header_url;
    public String comment_author_department;

    public String comment_time;
    public String content;
    public int Flag = 0;
    public boolean DelFlag;//删除标记(默认false)

    public String reply_comment_content;//回复的评论内容
    public String reply_comment_author_id;//被回复的评论的用户ID
    public String reply_comment_author_department;
    public String reply_comment_reply_author_id;
    public String reply_comment_reply_author_name;
    public String reply_comment_author_name;//回复的评论人name
    @SerializedName("receivers")
    @Expose
    public ArrayList<MentionedUser> NotifyList = new ArrayList<MentionedUser>();//@提醒的用户


    public SpannableStringBuilder formatContent;
    public SpannableStringBuilder formatRelyCommentContent;

    public long getCommentId() {
        return comment_id;
    }

    public void setCommentId(long commentId) {
        this.comment_id = commentId;
    }

    public long getBlogId() {
        return blog_id;
    }

    public void setBlogId(long blog_id) {
        this.blog_id = blog_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return comment_author_id;
    }

    public void setUserId(String userId) {
        this.comment_author_id = userId;
    }

    public String getUserName() {
        return comment_author_name;
    }

    public void setUserName(String userName) {
        this.comment_author_name = userName;
    }

    public String getUserHeaderUrl() {
        return comment_author_header_url;
    }

    public void setUserHeaderUrl(String userHeaderUrl) {
        this.comment_author_header_url = userHeaderUrl;
    }

    public String getRelaseTime() {
        return comment_time;
    }

    public void setRelaseTime(String relaseTime) {
        this.comment_time = relaseTime;
    }

    public boolean isDelFlag() {
        return DelFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.DelFlag = delFlag;
    }

    public Long getReplyCommentId() {
        return reply_comment_id;
    }

    public void setReplyCommentId(Long replyCommentId) {
        reply_comment_id = replyCommentId;
    }

    public ArrayList<MentionedUser> getNotifyList() {
        return NotifyList;
    }

    public void setNotifyList(ArrayList<MentionedUser> notifyList) {
        NotifyList = notifyList;
    }

    public void setReplyCommentId(long reply_comment_id) {
        this.reply_comment_id = reply_comment_id;
    }

    public SpannableStringBuilder getRelyCommentFormatContent() {
        return formatRelyCommentContent;
    }

    public void setRelyCommentFormatContent(SpannableStringBuilder formatRelyCommentContent) {
        this.formatRelyCommentContent = formatRelyCommentContent;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        this.Flag = flag;
    }

    public String getReplay_comment_author_name() {
        return reply_comment_author_name;
    }

    public void setReplay_comment_author_name(String replay_comment_author_name) {
        this.reply_comment_author_name = replay_comment_author_name;
    }


    public String getReplay_comment_content() {
        return reply_comment_content;
    }

    public void setReplay_comment_content(String replay_comment_content) {
        this.reply_comment_content = replay_comment_content;
    }

    public String getReplay_comment_replay_author_id() {
        return reply_comment_reply_author_id;
    }

    public void setReplay_comment_replay_author_id(String reply_comment_reply_author_id) {
        this.reply_comment_reply_author_id = reply_comment_reply_author_id;
    }

    public String getReplay_comment_replay_author_name() {
        return reply_comment_reply_author_name;
    }

    public void setReplay_comment_replay_author_name(String reply_comment_reply_author_name) {
        this.reply_comment_reply_author_name = reply_comment_reply_author_name;
    }

    public String getReply_comment_author_id() {
        return reply_comment_author_id;
    }

    public void setReply_comment_author_id(String reply_comment_author_id) {
        this.reply_comment_author_id = reply_comment_author_id;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }
}
