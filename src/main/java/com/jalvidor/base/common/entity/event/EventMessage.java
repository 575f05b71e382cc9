/*
 * Generic event envelope that pairs an integer code with a typed payload; subclasses add their own
 * payload types and code constants. The codes here take 1 to 9, 16 to 25, 32 and 33, leaving 10 to
 * 15 and 26 to 31 free, so a new constant needs an unused value to stay distinguishable.
 */
package com.jalvidor.base.common.entity.event;

import com.jalvidor.base.base.BaseEntity;

public class EventMessage<T> extends BaseEntity {
    public static final int CODE_GETINfO_AGAIN = 1;
    public static final int CODE_LGPPROBLEM_BEST_ANSWER = 2;
    public static final int CODE_ELITE_USERINFO_UPDATE = 3;
    public static final int CODE_ELITE_TAB_CLICK = 4;
    public static final int CODE_ELITE_TAB_CLICK_UNDONE = 5;
    public static final int CODE_IDENTITY_INTO_EXAM = 6;// 身份认证完成开始
    public static final int CODE_REFRESH_MESSAGE = 7;//消息界面刷新的 CODE
    public static final int CODE_GESTURE_FINISH = 8;
    public static final int CODE_FACE_COMPLETE = 9;//人脸识别单一录制完成
    public static final int CODE_FACE_COMPLETE_FINISH = 16;//人脸识别终多帧录制完成
    public static final int CODE_FACE_COMPLETE_SUCCESS = 17;//人脸识别终多帧录制完成，并且提交成功
    public static final int CODE_RESTART_COLLECT = 18;
    public static final int CODE_DEP_CHOOSE = 19;//部门选择
    public static final int CODE_DEP_CHOOSE_SEARCH = 20;//部门选择搜索
    public static final int CODE_SCREEN_OFF = 21;//监听到锁屏消息
    public static final int CODE_ADD_TOPIC_COMMENTS = 22;// 添加话题评论

    public static final int CODE_CLOSE_EXAM_MIANXUE = 23;// 结束免修自学页面

    public static final int CODE_BAOMING_SUCCES = 24;// 报名成功

    public static final int CODE_REVIEW_SUCCES = 25;// 批改成功

    public static final int CODE_PRIVSCY_AGREE = 32;// 隐私协议同意

    public static final int CODE_PRIVSCY_AGREE_NOT = 33;// 隐私协议不同意

    /**
     * Public and mutable; it is 0 when the one-argument constructor is used, and no constant here
     * takes 0.
     */
    public int code;

    public T data;

    /**
     * Delegates with code 0, so a payload-only event carries none of the named codes.
     */
    public EventMessage(T data) {
        this(0, data);
    }

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    /**
     * A null payload prints as null through string concatenation, e.g. code=7, data=null.
     */
    @Override public String toString() {
        return "code=" + code + ", data=" + data;
    }
}
