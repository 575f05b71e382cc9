/*
 * Holds DepartmentNodeEn entries in a single list; any nesting is expressed only through each
 * node's parent_id.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class DepartmentTreeEn extends BaseEntity {

    public List<DepartmentNodeEn> departments;
}
