package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * One page of search hits of type T, with its paging block and the words the server split the
 * query into (used to highlight matches).
 */
public class SearchPageResult<T> extends BaseEntity {

    private List<T> items;
    private PageInfo page_info;
    private List<String> participle;

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the list by reference; page_info and participle stay as they were.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Returns page_info; the getter name differs from the field, and the field name stays the
     * serialized key.
     */
    public PageInfo getPageInfoEn() {
        return page_info;
    }

    public List<String> getParticiple() {
        return participle;
    }
}
