/*
 * One classification node with tenant id, name, parent id, a path string, and classification and
 * type labels.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class ClassificationEn extends BaseEntity{
    public int id;
    public int tenantId;
    public String name;
    public int parentId;
    public String path;
    public String classification;
    public String type;
}
