/*
 * Carries the four inputs of a login: an integer login type, the login name, a company code and a
 * country or region code. The only constructor takes all four, so every instance starts fully set.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class LoginParams extends BaseEntity {
    public int login_type;//登录类型
    public String login_name;//登录名
    public String tenant_code;//公司码
    public String country_code;//国家地区码

    public LoginParams(int login_type, String login_name, String tenant_code, String country_code) {
        this.login_type = login_type;
        this.login_name = login_name;
        this.tenant_code = tenant_code;
        this.country_code = country_code;
    }
}
