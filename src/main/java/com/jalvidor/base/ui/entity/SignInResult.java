/*
 * Result of a sign-in attempt: a numeric code to compare with the CODE_ constants, a status, a
 * message, and address, start time and end time strings.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class SignInResult extends BaseEntity{

    public static final int CODE_SUCCESS = 0;//签到成功

    public static final int CODE_OUT_TIME = 1;//不在签到时间内
    public static final int CODE_OVER_TIME = 2;//超出课程时间
    public static final int CODE_OUT_ADDRESS = 3;//不在签到范围内
    public static final int CODE_REPEAT = 4;//重复签到

    public static final int CODE_NOT_IN_SCOPE = 5;//不在参与范围内
    public static final int CODE_NOT_SIGN_UP = 6;//没有报名
    public static final int CODE_QRCODE_FAIL = 7;//二维码失效

    /**
     * code reads 0 when unset, which equals CODE_SUCCESS, so a missing code looks like a success.
     */
    public int code;
    public int status;
    public String message;


    public String address;
    public String start_time;
    public String end_time;
}
