/*
 * Scan check result. code is compared against the constants 0 through 4 below, which are declared
 * out of numeric order; status has no named values.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class ResultCodeEn extends BaseEntity {
    public int status;
    public int code;

    public static final int CODE_REPEAT = 1; // 重复扫码
    public static final int CODE_SUCCESS = 0; // 扫码成功
    public static final int CODE_OVER_STAFF = 2; // 超过员工数
    public static final int CODE_OUT_OBJECT = 4; // 非法扫码
    public static final int CODE_OUT_TIME = 3;// 非扫码时间
}
