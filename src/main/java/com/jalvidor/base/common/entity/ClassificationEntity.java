package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * One announcement category (type) as listed by the server; the id comes as a string.
 */
public class ClassificationEntity extends BaseEntity {

    /**
     * Kept as the string the server sends; it is not parsed as a number.
     */
    private String id;
    private String name;
    private String code;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
