package com.jalvidor.base.ui.contacts;

import com.jalvidor.base.base.BaseEntity;

/**
 * A department in the contact picker's organisation tree; department_parent_id links it to its
 * parent organisation or department.
 */
public class DepartmentEn extends BaseEntity {
    public long department_id;
    public String department_name;
    /**
     * As a primitive long it can't be null; an unset parent reads as 0.
     */
    public long department_parent_id;
}
