/*
 * Serializable profile record with display name, avatar, account and staff codes, post,
 * department, birthday, gold, credit, signature, level, sex and bound contacts. gold is a String
 * while credit is a double, so nothing here combines them numerically.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

public class UserProfileEn extends BaseEntity implements Serializable {
    public String header_url;
    public String person_name;
    public String account_code;
    public String staff_code;
    public String post_name;
    public String marital_status;
    /**生日*/
    public String birthday;
    /**积分*/
    public String gold;
    /**学分*/
    public double credit;
    /**个性签名*/
    public String personal_signature;
    /**等级名称*/
    public String level_name;
    public String dept_name;
    /**性别*/
    public String sex;

    public String position_name;

    public String binded_email;
    public String binded_mobile_phone;
}
