/*
 * One selectable option of a question, with its id, text and owning question id.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

public class QuestionOption extends BaseEntity {
    public String content;
    public long id;
    public long question_id;
}
