/*
 * Groups six public integer progress counters that start at zero; need_learn_num pairs with
 * finish_state, and total_exercise_num pairs with pass_state, as the needed and done counts.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class LearningProgressStats extends BaseEntity {
    /**
     * 待做任务数
     */
    public int to_do_num;

    /**
     * 在线课程\资料需学数
     */
    public int need_learn_num;

    /**
     * 在线课程\资料已学数
     */
    public int finish_state;

    /**
     * 需参加考试数
     */
    public int total_exercise_num;

    /**
     * 已合格考试数
     */
    public int pass_state;

    /**
     * 已完成任务数
     */
    public int total_finish_num;

}
