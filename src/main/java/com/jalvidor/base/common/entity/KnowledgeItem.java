package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A knowledge base article found by the global search; dbId is the article id for the detail
 * screen.
 */
public class KnowledgeItem extends BaseEntity {

    /**
     * The id the detail screen expects; keep it a long when passing it on, since article ids are
     * not ints here.
     */
    private long dbId;
    private String name;
    private String content;
    private String knowledgeClassName;
    private String author;

    public long getDbId() {
        return dbId;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getKnowledgeClassName() {
        return knowledgeClassName;
    }

    public String getAuthor() {
        return author;
    }
}
