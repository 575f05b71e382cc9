package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A participant of a training class.
 */
public class StudentEn extends BaseEntity {

    /**
     * Plain public fields with no getters; either String stays null when unset.
     */
    public String student_name;
    public String student_img;
}
