/*
 * Models a page of course comments. items holds the list, and each Comment exposes author id,
 * name, department, avatar address, text and creation time through read-only getters.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * One page of comments on a course.
 */
public class CourseCommentListEn extends BaseEntity {

    /**
     * No setter or constructor assigns this, and getItems returns it as is, so a page without
     * items reaches callers as null.
     */
    private List<Comment> items;

    public List<Comment> getItems() {
        return items;
    }

    /**
     * A single comment with its author's name, department and avatar.
     */
    public static class Comment extends BaseEntity {
        private long uid;
        private String user_name;
        private String user_dept_name;
        private String user_head_url;
        private String content;
        private String create_time;

        public long getUid() {
            return uid;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_dept_name() {
            return user_dept_name;
        }

        public String getUser_head_url() {
            return user_head_url;
        }

        public String getContent() {
            return content;
        }

        /**
         * Returns create_time as the raw string, without parsing it into a date.
         */
        public String getCreateTime() {
            return create_time;
        }
    }
}
