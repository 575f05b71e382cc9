/*
 * A question id and the array of receivers to notify.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class QuestionNoticeEn extends BaseEntity{
    public long question_id;
    public String[] receivers;
}
