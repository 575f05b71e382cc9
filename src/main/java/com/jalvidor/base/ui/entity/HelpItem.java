package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A help article in the help center list.
 */
public class HelpItem extends BaseEntity {

    /**
     * This is a primitive, so it is 0 when the id was never filled.
     */
    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
