/*
 * Holds a Q&A entry's author details, its id and two message counts.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * 问答系统
 */
public class QaMessageEn extends BaseEntity {
    public String author_name;
    public long id;
    public int to_answer_msg_count;
    public int qa_msg_count;
    public String author_header_url;
    public int author_id;
}
