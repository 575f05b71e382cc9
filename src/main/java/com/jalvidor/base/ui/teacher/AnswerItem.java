/*
 * Public-field holder for one answer: question, chosen option, score, remark, attachments and
 * comma-separated file ids.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class AnswerItem extends BaseEntity {

    public long question_id;
    public long option_id;
    public int score;
    public String remark;
    public List<String> attachments;
    public String file_store_ids;// "16701,23402",

}
