/*
 * Holds one homework assignment with its submission and grading details, plus the attachments of
 * the task and of the submission through the nested AttachmentEn. Every field is private and
 * reached through a plain getter and setter pair with no checks or conversion, so whatever is
 * stored is returned unchanged.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class HomeworkEn extends BaseEntity {
    private int id; //作业id
    private String title;
    private String user_name;
    private String review_name;
    private String comment;
    /**
     * Kept as a string, unlike full_mark and eligible_score, so any comparison with those ints
     * needs a parse first.
     */
    private String score;
    private String homework_content;
    private String comment_result;


    private boolean show_name;//是否显示姓名
    /**
     * requireEnd and is_require_end are separate booleans with separate accessors; setting one
     * leaves the other untouched.
     */
    private boolean requireEnd;//作业是否截止，true代表截止

    private String require; // 作业要求
    private int boutique;
    private String submit_time; // 提交时间;
    private int status; // 作业状态
    private String score_type; //评分类型
    private String lecturer_time;
    /**
     * overtime_is_submit is stored apart from the end flags; nothing here combines them, so
     * callers decide whether a late submission goes through.
     */
    private boolean overtime_is_submit;// 超过截止时间是否可提交作业，true可提交
    /**
     * The deadline is held as text, and no parsing or format check happens here.
     */
    private String require_submit_time;// 截止时间
    private boolean is_require_end;// 要求是否已结束，true已结束,false未结束(能提交)
    /**
     * Both marks default to 0 until set; comparing award_score "75" with an eligible_score of 60
     * only works after parsing the string to 75.
     */
    private int eligible_score; // 合格分数
    private int full_mark; // 满分
    private String award_score; // 获得分数
    /**
     * Kept apart from id; the class never links the two values.
     */
    private int homework_publish_id;

    /**
     * Both lists start null because the constructor does not create them, so read them with a null
     * check.
     */
    private List<AttachmentEn> attachments;
    private List<AttachmentEn> submit_attachments;


    /**
     * Leaves every field at its default: 0, false or null.
     */
    public HomeworkEn() {
    }

    /**
     * Returns the stored flag as is; nothing derives it from require_submit_time.
     */
    public boolean isRequireEnd() {
        return requireEnd;
    }

    public void setRequireEnd(boolean requireEnd) {
        this.requireEnd = requireEnd;
    }

    public boolean isShow_name() {
        return show_name;
    }

    public void setShow_name(boolean show_name) {
        this.show_name = show_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHomework_content() {
        return homework_content;
    }

    public void setHomework_content(String homework_content) {
        this.homework_content = homework_content;
    }

    public String getReview_name() {
        return review_name;
    }

    public void setReview_name(String review_name) {
        this.review_name = review_name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRequire() {
        return require;
    }

    public void setRequire(String require) {
        this.require = require;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getComment_result() {
        return comment_result;
    }

    public void setComment_result(String comment_result) {
        this.comment_result = comment_result;
    }

    /**
     * boutique is an int passed through unchanged; no values for it are defined in this class.
     */
    public int getBoutique() {
        return boutique;
    }

    public void setBoutique(int boutique) {
        this.boutique = boutique;
    }

    public String getSubmit_time() {
        return submit_time;
    }

    public void setSubmit_time(String submit_time) {
        this.submit_time = submit_time;
    }

    /**
     * The scoring type is free text that nothing here checks against a fixed set.
     */
    public String getScore_type() {
        return score_type;
    }

    public void setScore_type(String score_type) {
        this.score_type = score_type;
    }

    /**
     * status is an int with no named constants here, so its values are never checked.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public String getLecturer_time() {
        return lecturer_time;
    }

    public void setLecturer_time(String lecturer_time) {
        this.lecturer_time = lecturer_time;
    }

    public boolean isOvertime_is_submit() {
        return overtime_is_submit;
    }

    public void setOvertime_is_submit(boolean overtime_is_submit) {
        this.overtime_is_submit = overtime_is_submit;
    }

    public String getRequire_submit_time() {
        return require_submit_time;
    }

    public void setRequire_submit_time(String require_submit_time) {
        this.require_submit_time = require_submit_time;
    }

    /**
     * Reads is_require_end, not requireEnd, despite the similar name.
     */
    public boolean isIs_require_end() {
        return is_require_end;
    }

    public void setIs_require_end(boolean is_require_end) {
        this.is_require_end = is_require_end;
    }

    public int getEligible_score() {
        return eligible_score;
    }

    public void setEligible_score(int eligible_score) {
        this.eligible_score = eligible_score;
    }

    public int getFull_mark() {
        return full_mark;
    }

    public void setFull_mark(int full_mark) {
        this.full_mark = full_mark;
    }

    public String getAward_score() {
        return award_score;
    }

    public void setAward_score(String award_score) {
        this.award_score = award_score;
    }

    public int getHomework_publish_id() {
        return homework_publish_id;
    }

    public void setHomework_publish_id(int homework_publish_id) {
        this.homework_publish_id = homework_publish_id;
    }

    /**
     * Returns the stored list reference itself, so changes made by the caller show up in this
     * object.
     */
    public List<AttachmentEn> getAttachments() {
        return attachments;
    }

    /**
     * Stores the given reference without copying, so the caller and this object share one list.
     */
    public void setAttachments(List<AttachmentEn> attachments) {
        this.attachments = attachments;
    }

    public List<AttachmentEn> getSubmit_attachments() {
        return submit_attachments;
    }

    public void setSubmit_attachments(List<AttachmentEn> submit_attachments) {
        this.submit_attachments = submit_attachments;
    }

    /**
     * Describes one file attached to a homework or its submission, each field with a plain getter
     * and setter.
     */
    public static class AttachmentEn extends BaseEntity {
        /**
         * file_id is a long, wider than the int ids of the outer class.
         */
        private long file_id; //附件文件id
        private String attachment_url; //附件地址
        private String attachment_type; //附件类型
        private String attachment_name; //附件名称

        public long getFile_id() {
            return file_id;
        }

        public void setFile_id(long file_id) {
            this.file_id = file_id;
        }

        public String getAttachment_url() {
            return attachment_url;
        }

        public void setAttachment_url(String attachment_url) {
            this.attachment_url = attachment_url;
        }

        public String getAttachment_type() {
            return attachment_type;
        }

        public void setAttachment_type(String attachment_type) {
            this.attachment_type = attachment_type;
        }

        public String getAttachment_name() {
            return attachment_name;
        }

        public void setAttachment_name(String attachment_name) {
            this.attachment_name = attachment_name;
        }
    }
}
