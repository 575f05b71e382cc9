/*
 * Bundles paging, keywords, type filters and a current type for a search, and the constructors
 * chain from fewest to most arguments.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class SearchCriteria extends BaseEntity {
    public int index;
    public int size;
    public List<String> keywords;
    public List<String> types;
    public String current_type;

    /**
     * Leaves index and size at zero and current_type null.
     */
    public SearchCriteria(List<String> keywords, List<String> types) {
        this.keywords = keywords;
        this.types = types;
    }

    public SearchCriteria(int index, int size, List<String> keywords) {
        this.index = index;
        this.size = size;
        this.keywords = keywords;
    }

    /**
     * Delegates paging and keywords to the three-argument constructor, then adds the type list.
     */
    public SearchCriteria(int index, int size, List<String> keywords, List<String> types) {
        this(index, size, keywords);
        this.types = types;
    }

    /**
     * Builds on the four-argument constructor; the lists are stored by reference, so later changes
     * by the caller show through.
     */
    public SearchCriteria(int index, int size, List<String> keywords, List<String> types, String current_type) {
        this(index, size, keywords, types);
        this.current_type = current_type;
    }
}
