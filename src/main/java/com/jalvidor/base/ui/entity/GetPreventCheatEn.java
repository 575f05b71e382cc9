package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * State of a registered anti-cheat check; success turns true once it has passed.
 */
public class GetPreventCheatEn extends BaseEntity {

    /**
     * This is a primitive, so it is false until set and an unfilled result counts as not passed.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
