/*
 * Holds a profile's ids, names and signature. The my_ counts are strings while comment, answer and
 * liked counts are ints, so the two groups need different handling.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * 个人主页
 */
public class UserProfileEn extends BaseEntity{
    public String user_id;
    public String header_url;
    public String person_name;
    public String level_name;
    public String my_question_count;
    public String my_answer_count;
    public String my_focus_count;
    public String personal_signature;

    public int comment_count;
    public int answer_count;
    public int liked_count;
}
