/*
 * Groups an index, a size, a list of classification ids and a recursive flag, all supplied
 * together through the single constructor.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class ClassificationQueryEn extends BaseEntity{

    public int index;
    public int size;
    public List<Long> classification_ids;
    public boolean recursive;

    public ClassificationQueryEn(int index, int size, List<Long> classification_ids,boolean recursive) {
        this.index = index;
        this.size = size;
        // Keeps the caller's list reference as given, so null or later changes by the caller show
        // up here.
        this.classification_ids = classification_ids;
        this.recursive = recursive;
    }
}
