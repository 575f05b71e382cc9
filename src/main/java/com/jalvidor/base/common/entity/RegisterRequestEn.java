/*
 * Collects registration input in private fields that are reached only through setters and getters,
 * which store and return values unchanged. No method validates anything. password and
 * confirm_password are kept separately and never compared here, and blank or null values pass
 * straight through. Every field stays null until its setter runs.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class RegisterRequestEn extends BaseEntity {

    private String password;
    private String mobile;
    private String user_name;
    private List<String> read_privacy;
    private String tenant_code;
    private String post_id;
    private String register_comment;
    private String verify_code;
    private String confirm_password;
    private String account_name;
    private FieldInfo field_info;
    /**
     * Stored apart from mobile; nothing in this class combines the two.
     */
    private String country_code;

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setTenant_code(String tenant_code) {
        this.tenant_code = tenant_code;
    }

    public String getTenant_code() {
        return tenant_code;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setRegister_comment(String register_comment) {
        this.register_comment = register_comment;
    }

    public String getRegister_comment() {
        return register_comment;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getVerify_code() {
        return verify_code;
    }

    public void setConfirm_password(String confirm_password) {
        this.confirm_password = confirm_password;
    }

    public String getConfirm_password() {
        return confirm_password;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setField_info(FieldInfo field_info) {
        this.field_info = field_info;
    }

    public FieldInfo getField_info() {
        return field_info;
    }

    public List<String> getRead_privacy() {
        return read_privacy;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show up through
     * getRead_privacy.
     */
    public void setRead_privacy(List<String> read_privacy) {
        this.read_privacy = read_privacy;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
