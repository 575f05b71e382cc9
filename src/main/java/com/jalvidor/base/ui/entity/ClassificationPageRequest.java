/*
 * Paging request that filters by classification ids and type, with a recursive flag; every field
 * is set through the only constructor.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class ClassificationPageRequest extends BaseEntity{
    public int index;
    public int size;
    public String sort;
    public List<Long> classification_ids;
    public String type;
    public boolean recursive;

    /**
     * Arguments come as index, size, sort, type, ids, recursive, so type comes before the id list
     * even though the fields declare them the other way round.
     */
    public ClassificationPageRequest(int index, int size, String sort, String type, List<Long> classification_ids, boolean recursive){
        this.index = index;
        this.size = size;
        this.sort = sort;
        this.type = type;
        this.sort = sort;
        this.classification_ids = classification_ids;
        this.recursive = recursive;
    }
}
