/*
 * Describes one category node with its id, name and order, a parent id and name, plus a selection
 * flag and a last-level flag.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class CategoryNode extends BaseEntity {
    public int id;
    public String name;
    public int order;
    public int pid;
    public String pName;
    public boolean isSelected;
    public boolean last_level;
}
