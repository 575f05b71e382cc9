/*
 * Bundles two groups of learn items with a list of classification tree roots. Each group's list
 * starts empty rather than null.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回结果
 */
public class ClassificationPageEn extends BaseEntity {

    /**
     * Non-static inner class, so every ItemGroupEn instance is tied to an enclosing
     * ClassificationPageEn.
     */
    public class ItemGroupEn extends BaseEntity {
        public List<LearnItemEn> items = new ArrayList<>();
    }

    public ItemGroupEn study_arrange_items; //教务安排的培训内容
    public ItemGroupEn elective_items;      //自选课程
    public List<ClassificationEn> classification_tree;
}
