/*
 * Badge state for messages: five boolean flags for message and task categories, plus two integer
 * counts.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class MsgBadgeEn extends BaseEntity {
    public boolean to_answer_msg; //回答通知
    public boolean qa_msg; //问答消息
    public boolean unread_push_msg; //推送消息
    public boolean undo_task; //待办任务
    public boolean announcement_msg; //企业公告
    public int home_page_badge; //首页通知数量
    public int untake_welfare_count; //未领取福利数
}
