package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * One help article; txt is its HTML text.
 */
public class HelpCenterItem extends BaseEntity {

    private String title;
    /**
     * This is HTML markup, not plain text, so render it instead of showing it raw.
     */
    private String txt;

    public String getTitle() {
        return title;
    }

    public String getTxt() {
        return txt;
    }
}
