package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A staff member found by name; spell is the name's pinyin, used to group the list by initial.
 */
public class Staff extends BaseEntity {

    public long id;
    public String name;
    /**
     * Group the list by the first letter of spell, not of name.
     */
    public String spell;
    public String header_url;
    public String dept_name;
}
