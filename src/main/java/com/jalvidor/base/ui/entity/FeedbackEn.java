package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

/**
 * A piece of feedback the user sent and the reply to it (state "1" once handled). Serializable
 * so the detail screen can take it from an Intent.
 */
public class FeedbackEn extends BaseEntity implements Serializable {

    public long user_feedback_id;
    public String user_feedback_content;
    public String user_feedback_time;
    public String user_feedback_state;
    public String user_feedback_reply;
    public String user_feedback_reply_man;
    public String user_feedback_reply_time;
}
