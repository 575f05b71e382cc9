package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * One page of enrollment (sign-up) offers, with the total count for the tab title.
 */
public class EnrollList extends BaseEntity {

    /**
     * Counts all offers for the tab title, not the items on this page.
     */
    private int total;
    private List<EnrollItem> items;

    public int getTotal() {
        return total;
    }

    public List<EnrollItem> getItems() {
        return items;
    }

    /**
     * One enrollment offer. days, hours and minutes give the time left until sign-up closes;
     * status 0 is open and a positive status is closed. userEnrollStatus is the user's own
     * application: 0 waiting for review, 1 rejected, 2 accepted.
     */
    public static class EnrollItem extends BaseEntity {
        private long id;
        private String enrollName;
        private String pictureUrl;
        /**
         * Read together with hours and minutes, e.g. 1, 2 and 30 mean 1 day 2 hours 30 minutes
         * left.
         */
        private int days;
        private int hours;
        private int minutes;
        private int users;
        /**
         * Any positive value counts as closed, not only 1.
         */
        private int status;
        /**
         * 0 means waiting for review, so it does not show whether the user applied at all.
         */
        private int userEnrollStatus;

        public long getId() {
            return id;
        }

        public String getEnrollName() {
            return enrollName;
        }

        public String getPictureUrl() {
            return pictureUrl;
        }

        public int getDays() {
            return days;
        }

        public int getHours() {
            return hours;
        }

        public int getMinutes() {
            return minutes;
        }

        public int getUsers() {
            return users;
        }

        public int getStatus() {
            return status;
        }

        public int getUserEnrollStatus() {
            return userEnrollStatus;
        }
    }
}
