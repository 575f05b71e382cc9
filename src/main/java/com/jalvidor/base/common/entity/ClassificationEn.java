/*
 * Forms a recursive tree. Each node has an id, a name and an order value, child nodes of its own
 * type, and its own list of learn items.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 本地课程的分类对象，用于树形结构
 */
public class ClassificationEn extends BaseEntity implements Serializable{
	public long classification_id;
    public String classification_name;
    public long order;
    public List<ClassificationEn> children;

    public List<LearnItemEn> info; //学习项列表
}
