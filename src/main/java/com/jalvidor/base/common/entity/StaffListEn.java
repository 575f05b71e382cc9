/*
 * Wraps a list of Staff entries in the users field.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class StaffListEn extends BaseEntity {
    public List<Staff> users;

}
