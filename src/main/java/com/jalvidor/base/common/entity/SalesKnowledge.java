package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * The member club's sales knowledge entry: the course class it opens (first and, when not "0",
 * second level class id) and its title.
 */
public class SalesKnowledge extends BaseEntity {

    private String classId;
    /**
     * Text, so test for "0" with equals; "0" means no second level class.
     */
    private String secondClassId;
    private String name;

    public String getClassId() {
        return classId;
    }

    public String getSecondClassId() {
        return secondClassId;
    }

    public String getName() {
        return name;
    }
}
