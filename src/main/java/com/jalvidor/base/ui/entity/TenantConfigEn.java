/*
 * Holds a tenants string and an integer need_send value, with plain getters and setters and no
 * parsing or validation.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class TenantConfigEn extends BaseEntity {
    private String tenants;
    private int need_send;

    public String getTenants() {
        return tenants;
    }

    public void setTenants(String tenants) {
        this.tenants = tenants;
    }

    public int getNeed_send() {
        return need_send;
    }

    public void setNeed_send(int need_send) {
        this.need_send = need_send;
    }
}
