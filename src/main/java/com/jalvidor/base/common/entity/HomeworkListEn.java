/*
 * One page of homework submissions, made of a custom part, paging info and a list of items, each
 * kept in private fields behind getters and setters. HomeworkSubmit carries the submitter name,
 * score, comment, score type, submit time, text content and attachments. HomeworkPage carries the
 * current index and size plus totals of pages and records.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.entity.HomeworkEn;

import java.util.List;

public class HomeworkListEn extends BaseEntity {


    private HomeworkCustom custom;

    private HomeworkPage page;

    private List<HomeworkSubmit> items;

    public HomeworkCustom getCustom() {
        return custom;
    }

    public void setCustom(HomeworkCustom custom) {
        this.custom = custom;
    }

    public HomeworkPage getPage() {
        return page;
    }

    public void setPage(HomeworkPage page) {
        this.page = page;
    }

    /**
     * Returns the list reference itself, so changes made by the caller show up here; it is null
     * until set.
     */
    public List<HomeworkSubmit> getItems() {
        return items;
    }

    public void setItems(List<HomeworkSubmit> items) {
        this.items = items;
    }

    /**
     * Declares no fields, so it carries nothing beyond what BaseEntity provides.
     */
    public static class HomeworkCustom extends BaseEntity {

    }

    public static class HomeworkSubmit extends BaseEntity {

        private String user_name;
        /**
         * The score is a String, not a number, so callers must parse it before doing arithmetic.
         */
        private String score;
        private String comment;
        private String score_type;
        /**
         * The submit time stays a String; no date parsing happens in this class.
         */
        private String submit_time;
        private String homework_content;
        /**
         * Attachments reuse the attachment type nested in HomeworkEn.
         */
        private List<HomeworkEn.AttachmentEn> submit_attachments;

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getScore_type() {
            return score_type;
        }

        public void setScore_type(String score_type) {
            this.score_type = score_type;
        }

        public String getSubmit_time() {
            return submit_time;
        }

        public void setSubmit_time(String submit_time) {
            this.submit_time = submit_time;
        }

        public String getHomework_content() {
            return homework_content;
        }

        public void setHomework_content(String homework_content) {
            this.homework_content = homework_content;
        }

        public List<HomeworkEn.AttachmentEn> getSubmit_attachments() {
            return submit_attachments;
        }

        public void setSubmit_attachments(List<HomeworkEn.AttachmentEn> submit_attachments) {
            this.submit_attachments = submit_attachments;
        }
    }

    /**
     * All four counters are ints that stay 0 until they are set.
     */
    public static class HomeworkPage extends BaseEntity {

        private int current_index;
        private int current_size;
        private int total_page;
        private int total_size;

        public int getCurrent_index() {
            return current_index;
        }

        public void setCurrent_index(int current_index) {
            this.current_index = current_index;
        }

        public int getCurrent_size() {
            return current_size;
        }

        public void setCurrent_size(int current_size) {
            this.current_size = current_size;
        }

        public int getTotal_page() {
            return total_page;
        }

        public void setTotal_page(int total_page) {
            this.total_page = total_page;
        }

        public int getTotal_size() {
            return total_size;
        }

        public void setTotal_size(int total_size) {
            this.total_size = total_size;
        }
    }


}
