/*
 * Groups QuestionTagEn entries under a group id and a name.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class QuestionTagGroupEn  extends BaseEntity{
    public int group_id;
    public String name;
    public List<QuestionTagEn> question_tag_base_info_list;
}
