/*
 * Holds the login-lock and gesture-password switches as one shared instance, cached in memory and
 * stored as JSON in default preferences under the key "SwitchStatus". getInstance builds it
 * lazily, from stored JSON if any and with all defaults otherwise. updateSwitchStatus writes a
 * status to storage and replaces the cache. Setters change only memory until updateSwitchStatus is
 * called.
 */
package com.jalvidor.base.common.entity;

import android.content.Context;
import android.text.TextUtils;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.common.util.SpHelper;
import com.jalvidor.lib.util.GsonUtil;
import com.google.gson.Gson;

import java.io.Serializable;

public class SwitchStatus extends BaseEntity implements Serializable {
    public static final String TAG = "SwitchStatus";

    public boolean login_lock;//登录锁开关
    public String gesture_password;//手势密码
    public boolean check_result;//是否校验上一次登录结果
    public boolean gesture_trajectory;//轨迹显示开关
    public boolean gesture_tip;//报错提示开关
    public boolean gesture_switch;//手势密码开关

    /**
     * Static and transient, so Gson leaves it out of the JSON that toString produces.
     */
    private static transient SwitchStatus mInstance;

    private SwitchStatus() {

    }

    public boolean isGesture_trajectory() {
        return gesture_trajectory;
    }

    public void setGesture_trajectory(boolean gesture_trajectory) {
        this.gesture_trajectory = gesture_trajectory;
    }

    public boolean isCheck_result() {
        return check_result;
    }

    public void setCheck_result(boolean check_result) {
        this.check_result = check_result;
    }

    public boolean isLogin_lock() {
        return login_lock;
    }

    public void setLogin_lock(boolean login_lock) {
        this.login_lock = login_lock;
    }

    public boolean getGesture_tip() {
        return gesture_tip;
    }

    public void setGesture_tip(boolean gesture_tip) {
        this.gesture_tip = gesture_tip;
    }

    public boolean getGesture_switch() {
        return gesture_switch;
    }

    public void setGesture_switch(boolean gesture_switch) {
        this.gesture_switch = gesture_switch;
    }


    @Override
    public String toString() {
        // updateSwitchStatus stores this string, so it must stay JSON that GsonUtil.fromJson can
        // read back.
        return new Gson().toJson(this);
    }

    public static SwitchStatus getInstance(Context context) {
        if (null == mInstance) {
            String cache = SpHelper.getInstance().getDefaultString(TAG);
            // An empty cache, including the empty string written when the status was cleared,
            // yields every switch false and a null gesture password.
            if (!TextUtils.isEmpty(cache)) {
                mInstance = GsonUtil.fromJson(cache, SwitchStatus.class);
            } else {
                mInstance = new SwitchStatus();
            }

        }
        return mInstance;
    }

    /**
     * 保存或更新开关状态
     *
     * @param status
     */
    public void updateSwitchStatus(SwitchStatus status) {
        if (null != status) {
            SpHelper.getInstance().putDefaultString(TAG, status.toString()).commit();
        } else {
            // Clearing stores an empty string, so the next getInstance falls back to a default
            // instance.
            SpHelper.getInstance().putDefaultString(TAG, "").commit();
        }
        // After this call, getInstance returns this object; passing null makes it reload from
        // storage.
        mInstance = status;
    }
}
