/*
 * Wraps a list of Department objects in one public field.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class DepartmentListEn extends BaseEntity {

    public List<Department> departments;
}
