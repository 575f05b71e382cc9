package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * One page of submissions of a homework, waiting for review or already reviewed.
 */
public class HomeworkReviewSonPage extends BaseEntity {

    /**
     * Null until filled.
     */
    private List<HomeworkReviewSonItem> items;

    public List<HomeworkReviewSonItem> getItems() {
        return items;
    }

    /**
     * One submission: who sent it (name hidden unless show_name), when, whether it is boutique
     * (showcased, non-zero), and its score (points, or for score_type "eligible" a grade code "0"
     * to "4") and qualified flag ("1"/"0").
     */
    public static class HomeworkReviewSonItem extends BaseEntity {
        private long id;
        private String user_name;
        private boolean show_name;
        private String submit_time;
        /**
         * An int rather than a boolean: any non-zero value means boutique.
         */
        private int boutique;
        private String score_type;
        /**
         * Always a string. It holds points, or a grade code when score_type is "eligible", so read
         * score_type first.
         */
        private String score;
        /**
         * Also a string, "1" or "0", not a boolean.
         */
        private String qualified;

        public long getId() {
            return id;
        }

        public String getUser_name() {
            return user_name;
        }

        public boolean isShow_name() {
            return show_name;
        }

        public String getSubmit_time() {
            return submit_time;
        }

        public int getBoutique() {
            return boutique;
        }

        public String getScore_type() {
            return score_type;
        }

        public String getScore() {
            return score;
        }

        public String getQualified() {
            return qualified;
        }
    }
}
