/*
 * Holds a tag id, a parent id, a name and is_deleted as an int.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class QuestionTagEn extends BaseEntity{

    public int id;
    public int parent_id;
    public int is_deleted;
    public String name;
}
