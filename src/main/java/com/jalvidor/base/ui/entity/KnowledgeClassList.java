package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * Error body of a rejected topic: data lists the words that were refused, which the editor
 * highlights.
 */
public class KnowledgeClassList extends BaseEntity {

    /**
     * Null if the body had no list, so check it before highlighting.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
