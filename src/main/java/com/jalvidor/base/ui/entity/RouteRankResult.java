package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * One page of a learning map (route or stage) ranking, with the user's own place. hasValue tells
 * that the ranking exists even when the page is empty.
 */
public class RouteRankResult extends BaseEntity {

    private UserRankInfo user_rank_info;
    public List<RankItem> items;
    /**
     * Check this rather than whether items is empty, because an empty page can still belong to an
     * existing ranking.
     */
    private boolean hasValue;

    public UserRankInfo getUser_rank_info() {
        return user_rank_info;
    }

    public boolean isHasValue() {
        return hasValue;
    }

    /**
     * One ranked person: completed stages out of all, and time spent in seconds.
     */
    public static class RankItem extends BaseEntity {
        private String staffName;
        private String staffDepart;
        private String photo;
        /**
         * planCompleteCount is out of planCount, so guard against a zero planCount before
         * dividing.
         */
        private int planCompleteCount;
        private int planCount;
        /**
         * In seconds, so format it before showing; 3725 is 1 h 2 min 5 s.
         */
        private long duration;

        public String getStaffName() {
            return staffName;
        }

        public String getStaffDepart() {
            return staffDepart;
        }

        public String getPhoto() {
            return photo;
        }

        public int getPlanCompleteCount() {
            return planCompleteCount;
        }

        public int getPlanCount() {
            return planCount;
        }

        public long getDuration() {
            return duration;
        }
    }
}
