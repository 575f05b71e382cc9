package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * Ranking display settings of the learning map, one entry per ranking (code "study-route",
 * "study-route-plan", ...).
 */
public class MapRankConfig extends BaseEntity {

    /**
     * One entry per ranking code; null until filled.
     */
    private List<RankConfig> configs;

    public List<RankConfig> getConfigs() {
        return configs;
    }

    /**
     * Whether the ranking with this code is shown.
     */
    public static class RankConfig extends BaseEntity {
        private String code;
        /**
         * This is a primitive, so it is false when not given and a ranking without it counts as
         * hidden.
         */
        private boolean display_status;

        public String getCode() {
            return code;
        }

        public boolean isDisplay_status() {
            return display_status;
        }
    }
}
