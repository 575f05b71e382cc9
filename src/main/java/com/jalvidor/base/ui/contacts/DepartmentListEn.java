/*
 * Response entity whose department_vo_list carries DepartmentEn items.
 */
package com.jalvidor.base.ui.contacts;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class DepartmentListEn extends BaseEntity {
    public List<DepartmentEn> department_vo_list;

}
