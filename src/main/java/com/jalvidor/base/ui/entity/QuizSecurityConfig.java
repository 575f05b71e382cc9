/*
 * Anti-cheat settings for one quiz: screen-switch limits, account and device binding, an IP range,
 * plus check-in and client-IP fields. It is Serializable, so it can travel whole in a Bundle or
 * Intent extra. The ten private fields each have a plain getter and setter. is_check_in and
 * client_ip are public fields with no accessors.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

public class QuizSecurityConfig extends BaseEntity implements Serializable {
    private String quiz_id;
    private boolean has_prevent_cheat; //是否支持防作弊
    private boolean prevent_screen_change; //防作弊，是否切屏提醒和切屏交卷
    /**
     * The limit count and the detection time are stored as strings, so callers must parse them
     * before any numeric comparison. Nothing here checks that they are numeric.
     */
    private String screen_change_no; //切屏次数限制
    private String screen_change_time; //切屏检出时间(ms)
    private boolean account_bind;//防作弊，用户绑定登录
    private String device_id;//设备ID
    private boolean ip_bind;//IP地址绑定
    /**
     * start_ip and end_ip are plain strings; this class does no format or range check on them.
     */
    private String start_ip;//起始ip地址
    private String end_ip;//结束ip地址
    /**
     * Unlike the fields above, this and client_ip are read and written directly rather than
     * through accessors.
     */
    public boolean is_check_in;//是否需要上传登记号
    public String client_ip;//客户端ip地址

    public String getQuiz_id() {
        return quiz_id;
    }

    public void setQuiz_id(String quiz_id) {
        this.quiz_id = quiz_id;
    }

    public boolean isHas_prevent_cheat() {
        return has_prevent_cheat;
    }

    public void setHas_prevent_cheat(boolean has_prevent_cheat) {
        this.has_prevent_cheat = has_prevent_cheat;
    }

    public boolean isPrevent_screen_change() {
        return prevent_screen_change;
    }

    public void setPrevent_screen_change(boolean prevent_screen_change) {
        this.prevent_screen_change = prevent_screen_change;
    }

    public String getScreen_change_no() {
        return screen_change_no;
    }

    public void setScreen_change_no(String screen_change_no) {
        this.screen_change_no = screen_change_no;
    }

    public String getScreen_change_time() {
        return screen_change_time;
    }

    public void setScreen_change_time(String screen_change_time) {
        this.screen_change_time = screen_change_time;
    }

    public boolean isAccount_bind() {
        return account_bind;
    }

    public void setAccount_bind(boolean account_bind) {
        this.account_bind = account_bind;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public boolean isIp_bind() {
        return ip_bind;
    }

    public void setIp_bind(boolean ip_bind) {
        this.ip_bind = ip_bind;
    }

    public String getStart_ip() {
        return start_ip;
    }

    public void setStart_ip(String start_ip) {
        this.start_ip = start_ip;
    }

    public String getEnd_ip() {
        return end_ip;
    }

    public void setEnd_ip(String end_ip) {
        this.end_ip = end_ip;
    }
}
