/*
 * Bundles a page index and size, a class id, a sort field and order, and a title into public
 * fields that the only constructor sets together.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class KnowledgeClassPageEn extends BaseEntity {

    public int index;
    public String knowledgeClassId;
    public int size;
    public String sort_field;
    public String sort_order;
    public String title;

    /**
     * Stores each argument unchecked, so null or negative values pass through.
     */
    public KnowledgeClassPageEn(int index, String knowledgeClassId, int size, String sort_field, String sort_order, String title) {
        this.index = index;
        this.knowledgeClassId = knowledgeClassId;
        this.size = size;
        this.sort_field = sort_field;
        this.sort_order = sort_order;
        this.title = title;
    }
}
