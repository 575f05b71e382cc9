/*
 * Holds one user review of a course, with score, text, like and reply counts, and passes it
 * between Android components as a Parcelable. writeToParcel and the protected Parcel constructor
 * handle the same fourteen values in the same order, and CREATOR only delegates to that
 * constructor. isRequesting and likeFlag live only in memory: neither is parcelled, so both are
 * false on any copy rebuilt from a parcel.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;
import com.google.gson.annotations.Expose;

public class CourseEvaluateEn extends BaseEntity implements Parcelable {
    /**
     * 评论ID
     */
    private long biz_id;
    /**
     * 评论人id
     */
    private String user_id;
    /**
     * 评论人名称
     */
    private String user_name;
    /**
     * 评论人头像
     */
    private String user_head_url;
    /**
     * 评论人部门
     */
    private String user_dept_name;
    /**
     * 评论人课程评分
     */
    private float user_score;
    /**
     * 评论人评价内容
     */
    private String content;
    /**
     * 评价时间
     */
    private String evaluation_time;
    /**
     * 是否本人评论
     */
    private boolean is_my_evaluation;
    /**
     * 是否置顶 1:是
     */
    private String is_set_top;
    /**
     * 点赞数量
     */
    private String zan_num;
    /**
     * 回复数量
     */
    private String reply_num;

    public String getIs_my_zan() {
        return is_my_zan;
    }

    public void setIs_my_zan(String is_my_zan) {
        this.is_my_zan = is_my_zan;
    }

    private String is_my_zan;//是否点赞 0:没有   1：有
    /**
     * A second long identifier kept apart from biz_id; both are parcelled, biz_id first and id
     * after is_set_top.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Gson honours these Expose flags only when built with excludeFieldsWithoutExposeAnnotation;
     * in any case the field is left out of writeToParcel.
     */
    @Expose(deserialize = false, serialize = false)
    private boolean isRequesting = false;
    /**
     * Not annotated and not parcelled, so it resets to false when the object is rebuilt from a
     * parcel.
     */
    private boolean likeFlag;
    public boolean isRequesting() {
        return isRequesting;
    }

    public void setIsRequesting(boolean requesting) {
        isRequesting = requesting;
    }

    public boolean isLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
    }


    public String getIs_set_top() {
        return is_set_top;
    }

    public void setIs_set_top(String is_set_top) {
        this.is_set_top = is_set_top;
    }

    /**
     * Counts are kept as strings exactly as received; a caller must parse them before doing
     * arithmetic.
     */
    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public String getReply_num() {
        return reply_num;
    }

    public void setReply_num(String reply_num) {
        this.reply_num = reply_num;
    }


    public CourseEvaluateEn() {

    }

    public long getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(long biz_id) {
        this.biz_id = biz_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_head_url() {
        return user_head_url;
    }

    public void setUser_head_url(String user_head_url) {
        this.user_head_url = user_head_url;
    }

    public String getUser_dept_name() {
        return user_dept_name;
    }

    public void setUser_dept_name(String user_dept_name) {
        this.user_dept_name = user_dept_name;
    }

    public float getUser_score() {
        return user_score;
    }

    public void setUser_score(float user_score) {
        this.user_score = user_score;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEvaluation_time() {
        return evaluation_time;
    }

    public void setEvaluation_time(String evaluation_time) {
        this.evaluation_time = evaluation_time;
    }

    public boolean is_my_evaluation() {
        return is_my_evaluation;
    }

    public void setIs_my_evaluation(boolean is_my_evaluation) {
        this.is_my_evaluation = is_my_evaluation;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(biz_id);
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeString(user_head_url);
        dest.writeString(user_dept_name);
        dest.writeFloat(user_score);
        dest.writeString(content);
        dest.writeString(evaluation_time);
        // The boolean is packed into one byte and read back with != 0, so both sides agree for 0
        // and 1.
        dest.writeByte((byte) (this.is_my_evaluation ? 1 : 0));
        dest.writeString(this.zan_num);
        dest.writeString(this.reply_num);
        dest.writeString(this.is_set_top);
        dest.writeLong(id);
        dest.writeString(is_my_zan);
    }

    /**
     * Read order must mirror writeToParcel value by value; swapping two string reads here would
     * silently put, say, the user name into user_id instead of failing.
     */
    protected CourseEvaluateEn(Parcel in) {
        this.biz_id = in.readLong();
        this.user_id = in.readString();
        this.user_name = in.readString();
        this.user_head_url = in.readString();
        this.user_dept_name = in.readString();
        this.user_score = in.readFloat();
        this.content = in.readString();
        this.evaluation_time = in.readString();
        this.is_my_evaluation = in.readByte() != 0;
        this.zan_num = in.readString();
        this.reply_num = in.readString();
        this.is_set_top = in.readString();
        this.id = in.readLong();
        this.is_my_zan = in.readString();
    }

    /**
     * Delegates to the Parcel constructor so the read logic lives in one place.
     */
    public static final Creator<CourseEvaluateEn> CREATOR = new Creator<CourseEvaluateEn>() {
        public CourseEvaluateEn createFromParcel(Parcel source) {
            return new CourseEvaluateEn(source);
        }

        public CourseEvaluateEn[] newArray(int size) {
            return new CourseEvaluateEn[size];
        }
    };
}
