/*
 * Holds one tree node with a string id and parent id, an index, a level, and check, highlight and
 * leaf flags.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * 展示树状结构的实体
 */
public class TreeNodeEn extends BaseEntity {

    public String id;
    public String pid;
    public String name;
    public int index;
    public boolean check;
    public boolean high_light;
    public int level;
    public boolean leaf;
}
