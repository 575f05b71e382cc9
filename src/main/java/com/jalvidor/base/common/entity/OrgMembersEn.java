/*
 * Holds a list of DepartmentEn and a list of ContactEn side by side.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.DepartmentEn;

import java.util.List;

public class OrgMembersEn extends BaseEntity {

    public List<DepartmentEn> department_vo_list;
    public List<ContactEn> staff_vo_list;
}
