/*
 * Reward given for a task action, with gold, experience, a position, a task name and a parameter
 * string. The action codes are grouped by hundreds: 1, 2 and 4 are single actions, 2xx are Q&A and
 * 3xx are community. Within Q&A, 20x marks the first of the day and 21x the first ever.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class TaskReward extends BaseEntity {
    public static final int ACTION_SIGN = 1;    //每日签到
    public static final int ACTION_BIRTHDAY = 2;    //生日
    public static final int ACTION_REWARD = 4;  //获得奖励

    //QA操作
    public static final int ACTION_EVERYDAY_FIRST_QA_ASK = 201;    //每日首次提问
    public static final int ACTION_EVERYDAY_FIRST_QA_ANSWER = 202; //每日首次回答
    public static final int ACTION_EVERYDAY_FIRST_QA_LIKE = 203;   //每日首次发起赞
    public static final int ACTION_FIRST_QA_ASK = 211;    //首次提问
    public static final int ACTION_FIRST_QA_ANSWER = 212; //首次回答
    public static final int ACTION_FIRST_QA_LIKE = 213;   //首次发起赞

    //COMMUNITY
    public static final int ACTION_EVERYDAY_FIRST_COMMUNITY_POST = 301;      //每日首次分享
    public static final int ACTION_EVERYDAY_FIRST_COMMUNITY_COMMENT = 302;   //每日首次评论
    public static final int ACTION_EVERYDAY_FIRST_COMMUNITY_LIKE = 303;      //每日首次发起赞

    /**
     * action is a plain int; nothing in this class limits it to the codes above.
     */
    public int action;
    public int gold;
    public int exp;
    public int pos;
    public String task_name;
    public String param;
}
