package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A field of expertise that the expert list can be filtered by.
 */
public class ExpertLabel extends BaseEntity {

    /**
     * id identifies the label, and label_name is its display text.
     */
    private long id;
    private String label_name;

    public long getId() {
        return id;
    }

    public String getLabel_name() {
        return label_name;
    }
}
