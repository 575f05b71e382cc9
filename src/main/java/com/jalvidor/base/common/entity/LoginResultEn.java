/*
 * Holds a login result: ticket, alias, tenant id and name, and a flag saying the password must be
 * changed.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class LoginResultEn extends BaseEntity {

    public String ticket;
    public String alias;
    public String tenantId;
    public String tenantName;
    public boolean needToChangePwd;
}
