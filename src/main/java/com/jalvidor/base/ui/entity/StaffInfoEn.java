/*
 * Basic staff card data: an id, a separate staff_id, avatar url, name and department name.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class StaffInfoEn extends BaseEntity{
    public int id;
    public String header_url;
    public String staff_name;
    public String dept_name;
    public int staff_id;
}
