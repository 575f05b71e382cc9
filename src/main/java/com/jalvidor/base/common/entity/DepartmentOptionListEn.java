/*
 * Same shape as DepartmentListEn: one public list of Department objects.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class DepartmentOptionListEn extends BaseEntity {

    public List<Department> departments;
}
