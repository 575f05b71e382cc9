/*
 * A page of review entries laid out like the homework list, with an empty custom part, paging
 * counters and items. Each ReviewItemEn carries an id, a title and the count of entries still
 * waiting for review, all through getters and setters.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class ReviewListEn extends BaseEntity {

    private ReviewCustom custom;
    private ReviewPage page;
    /**
     * The element type is the nested ReviewItemEn, not a top-level class.
     */
    private List<ReviewItemEn> items;

    public ReviewCustom getCustom() {
        return custom;
    }

    public void setCustom(ReviewCustom custom) {
        this.custom = custom;
    }

    public ReviewPage getPage() {
        return page;
    }

    public void setPage(ReviewPage page) {
        this.page = page;
    }

    /**
     * Hands out the list reference itself, so caller changes show up here; null until set.
     */
    public List<ReviewItemEn> getItems() {
        return items;
    }

    public void setItems(List<ReviewItemEn> items) {
        this.items = items;
    }

    /**
     * Declares no fields of its own.
     */
    public static class ReviewCustom extends BaseEntity {

    }

    /**
     * The counters are ints that stay 0 until set.
     */
    public static class ReviewPage extends BaseEntity {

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

    public static class ReviewItemEn extends BaseEntity {

        private int id;
        private String title;
        /**
         * An int count that defaults to 0 when never set.
         */
        private int wait_review_count;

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

        public int getWait_review_count() {
            return wait_review_count;
        }

        public void setWait_review_count(int wait_review_count) {
            this.wait_review_count = wait_review_count;
        }
    }

}
