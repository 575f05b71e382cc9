package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Ranking settings of the training module; task tells whether task rankings are switched on.
 */
public class TaskRankingConfig extends BaseEntity {

    private RankSwitch task;

    /**
     * Null unless the parsed data filled it, as there is no setter; check it before calling
     * isOpen.
     */
    public RankSwitch getTask() {
        return task;
    }

    /**
     * One ranking switch.
     */
    public static class RankSwitch extends BaseEntity {
        private boolean open;

        public boolean isOpen() {
            return open;
        }
    }
}
