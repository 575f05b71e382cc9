package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * An assessor of a staff task, and whether they have assessed yet.
 */
public class AccessPerson extends BaseEntity {

    private int assess_id;
    private String assess_name;
    private String photo;
    /**
     * A new instance holds false until a value is set.
     */
    private boolean has_assessed;

    public int getAssess_id() {
        return assess_id;
    }

    public String getAssess_name() {
        return assess_name;
    }

    public String getPhoto() {
        return photo;
    }

    public boolean isHas_assessed() {
        return has_assessed;
    }
}
