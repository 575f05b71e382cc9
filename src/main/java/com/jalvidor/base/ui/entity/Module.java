package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * An optional module of the tenant (e.g. "live", "liveinspection") and whether it is enabled.
 */
public class Module extends BaseEntity {

    public String module;
    /**
     * This is a primitive, so it is false unless set and an unflagged module counts as off.
     */
    public boolean enable;
}
