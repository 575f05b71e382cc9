/*
 * Holds a tenant's tag settings: minimum and maximum tag counts, an enabled flag and audit fields.
 * tag_min is not checked against tag_max.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * 问答系统
 */
public class TagConfigEn extends BaseEntity{
    public int id;
    public int tenant_id;
    public int tag_min;
    public int tag_max;
    public boolean enabled;
    public String create_time;
    public String update_time;
    public int create_by;
    public int update_by;

}
