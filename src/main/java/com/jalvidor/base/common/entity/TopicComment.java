/*
 * A comment on a topic that also links into a two-level thread: firstComment points to another
 * TopicComment and sonComments holds child TopicComments. Ids, author, time, content, photo and
 * department sit in private fields behind getters and setters. The reply target, child count and
 * clickPos are public fields. formatContent carries styled text separately from the raw
 * commentContent string.
 */
package com.jalvidor.base.common.entity;

import android.text.SpannableStringBuilder;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class TopicComment extends BaseEntity {

    public TopicComment firstComment;
    /**
     * Starts as an empty ArrayList so children can be added at once. setSonComments may replace it
     * with any list, null included.
     */
    public List<TopicComment> sonComments = new ArrayList<>();
    private long commentId;
    private long topicId;
    private long commentBy;
    private String commentTime;
    private String commentContent;
    public long toUserId;
    public String toUserName;
    public long childCount;

    /**
     * Plain public int that no method here reads or writes.
     */
    public int clickPos;

    private String commentByName;
    private long commentUserId;
    private String photoUrl;

    /**
     * Held alongside commentContent rather than derived from it. Nothing here keeps the two in
     * step, so changing one leaves the other as it was.
     */
    private SpannableStringBuilder formatContent;
    private String departmentName;

    /**
     * childCount is also public, so callers may read or write it directly, bypassing these
     * accessors.
     */
    public long getChildCount() {
        return childCount;
    }

    public void setChildCount(long childCount) {
        this.childCount = childCount;
    }

    /**
     * firstComment is public too; the getter and setter add no checks.
     */
    public TopicComment getFirstComment() {
        return firstComment;
    }

    public void setFirstComment(TopicComment firstComment) {
        this.firstComment = firstComment;
    }

    public List<TopicComment> getSonComments() {
        return sonComments;
    }

    public void setSonComments(List<TopicComment> sonComments) {
        // Stores the given list reference, so later changes the caller makes to that list show up
        // here.
        this.sonComments = sonComments;
    }

    public SpannableStringBuilder getFormatContent() {
        return formatContent;
    }

    public void setFormatContent(SpannableStringBuilder formatContent) {
        this.formatContent = formatContent;
    }

    public String getCommentByName() {
        return commentByName;
    }

    public void setCommentByName(String commentByName) {
        this.commentByName = commentByName;
    }

    public long getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(long commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }

    public long getCommentBy() {
        return commentBy;
    }

    public void setCommentBy(long commentBy) {
        this.commentBy = commentBy;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

}
