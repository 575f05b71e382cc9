/*
 * Wraps a single string id that is read and replaced only through its getter and setter.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class NextHomeworkEn extends BaseEntity {

    private String nextHomeworkId;

    public String getNextHomeworkId() {
        return nextHomeworkId;
    }

    public void setNextHomeworkId(String nextHomeworkId) {
        this.nextHomeworkId = nextHomeworkId;
    }
}
