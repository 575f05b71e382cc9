/*
 * Holds a question id, the author id as a string, the content and photo attachments.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class QuestionEn extends BaseEntity{
    public long question_id;
    public String question_author_id;
    public String content;
    public List<UploadPhoto> attachments;
}
