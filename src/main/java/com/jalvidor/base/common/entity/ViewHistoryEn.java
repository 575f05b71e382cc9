/*
 * Builds a list of view history items from CourseHistoryEn records through add.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.entity.CourseHistoryEn;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习历史实体 (检索学习历史)
 */
public class ViewHistoryEn extends BaseEntity {

    public List<ViewHistoryItem> view_history;

    /**
     * Creates the list on first use, then appends one item per call and keeps duplicates. en and
     * en.getPlan() must be non-null, or a NullPointerException is thrown, possibly after the list
     * has already been created.
     */
    public void add(CourseHistoryEn en) {
        if (view_history == null) {
            view_history = new ArrayList<>();
        }
        view_history.add(new ViewHistoryItem(en.task_id, en.task_type, en.getPlan().getId()));
    }

    /**
     * Non-static inner class, so each item holds a reference to its enclosing ViewHistoryEn.
     */
    class ViewHistoryItem extends BaseEntity {
        public long task_id;
        public String task_type;
        public long plan_id;

        public ViewHistoryItem(long task_id, String task_type, long plan_id) {
            this.task_id = task_id;
            this.task_type = task_type;
            this.plan_id = plan_id;
        }
    }
}
