package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A comment written by a user, as listed on their Q&A page: its text, the question it belongs to
 * and what it answered, either an answer (comment_to_answer) or another comment
 * (comment_to_comment).
 */
public class AuthorCommentEn extends BaseEntity {

    private long item_id;
    private long question_id;
    private String staff_name;
    private String content;
    /**
     * Either target may be null; check both before reading what was commented on.
     */
    private AnswerCommentEn2 comment_to_answer;
    private CommentToCommentEn comment_to_comment;

    public long getItem_id() {
        return item_id;
    }

    public long getQuestion_id() {
        return question_id;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public String getContent() {
        return content;
    }

    public AnswerCommentEn2 getComment_to_answer() {
        return comment_to_answer;
    }

    public CommentToCommentEn getComment_to_comment() {
        return comment_to_comment;
    }

    /**
     * The answer commented on; delete is true once it was removed.
     */
    public static class AnswerCommentEn2 extends BaseEntity {
        private String answer_content;
        /**
         * true once the answer was removed, even though answer_content is still read from this
         * object.
         */
        private boolean delete;

        public String getAnswer_content() {
            return answer_content;
        }

        public boolean isDelete() {
            return delete;
        }
    }

    /**
     * The comment replied to and its author; delete is true once it was removed.
     */
    public static class CommentToCommentEn extends BaseEntity {
        private String comment_content;
        /**
         * A long here, while LGCommentEn keeps user ids as Strings; convert before comparing them.
         */
        private long comment_target_userId;
        private String comment_target_name;
        private boolean delete;

        public String getComment_content() {
            return comment_content;
        }

        public long getComment_target_userId() {
            return comment_target_userId;
        }

        public String getComment_target_name() {
            return comment_target_name;
        }

        public boolean isDelete() {
            return delete;
        }
    }
}
