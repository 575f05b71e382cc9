/*
 * Describes one issued certificate through snake_case public fields, with a validity flag and
 * integer ids for the config, resource, student and tenant.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class CertificateInfo extends BaseEntity {
    public String certificate_img_url;
    public int config_id;
    public String create_time;
    public int id;
    public String issued_by;
    public boolean is_validity;
    public String name;
    public String resource_type;
    public int resource_id;
    public String serial_num;
    public int student_id;
    public int tenant_id;
}
