package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * The watch link of a live channel for a student; result is the url.
 */
public class PolyvStudentUrl extends BaseEntity {

    /**
     * Holds the url itself; null until filled.
     */
    private String result;

    public String getResult() {
        return result;
    }
}
