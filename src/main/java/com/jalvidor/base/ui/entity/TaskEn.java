/*
 * One plan entry in a task list, passed between Android components through a Parcel. writeToParcel
 * writes eleven fields in declared order and the Parcel constructor reads them back in that same
 * order, so both must change together. String constants give the expected values for plan_category
 * and status.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskEn extends ValidEn implements Parcelable {

    public long plan_id;
    public String plan_name;
    public String plan_category;//任务类型（trainingClass--“培训班”，microCourse--“选修课”）
    public String end_time;
    public String publish_time;
    public String gold;
    public String experience;
    public String status;//状态（unread--“未读”，
    // inread--”进行中查看任务“,passed--”通过“，invalid--”未通过“）
    public String img_url;
    public int finish_rate;//完成度
    /**
     * is_set_top is a string, not a boolean, so it is parceled as text.
     */
    public String is_set_top;//是否置顶

    /**
     * These are plain string values to compare against plan_category and status; nothing here
     * checks that the fields hold one of them.
     */
    public static final String TYPE_TRAINING = "trainingClass";//培训班
    public static final String TYPE_ELECTIVE = "microCourse";//选修课
    public static final String STATUS_UNREAD = "unread";//未读状态
    public static final String STATUS_INREAD = "inread";//进行中查看任务状态
    public static final String STATUS_SUCCESS = "passed";//成功状态
    public static final String STATUS_FAIL = "invalid";//失败状态

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.plan_id);
        dest.writeString(this.plan_name);
        dest.writeString(this.plan_category);
        dest.writeString(this.end_time);
        dest.writeString(this.publish_time);
        dest.writeString(this.gold);
        dest.writeString(this.experience);
        dest.writeString(this.status);
        dest.writeString(this.img_url);
        dest.writeInt(this.finish_rate);
        dest.writeString(this.is_set_top);
    }

    /**
     * The empty constructor leaves every field at its default so the object can be filled after
     * creation.
     */
    public TaskEn() {
    }

    protected TaskEn(Parcel in) {
        this.plan_id = in.readLong();
        this.plan_name = in.readString();
        this.plan_category = in.readString();
        this.end_time = in.readString();
        this.publish_time = in.readString();
        this.gold = in.readString();
        this.experience = in.readString();
        this.status = in.readString();
        this.img_url = in.readString();
        this.finish_rate = in.readInt();
        this.is_set_top = in.readString();
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array.
     */
    public static final Parcelable.Creator<TaskEn> CREATOR = new Parcelable.Creator<TaskEn>() {
        @Override
        public TaskEn createFromParcel(Parcel source) {
            return new TaskEn(source);
        }

        @Override
        public TaskEn[] newArray(int size) {
            return new TaskEn[size];
        }
    };
}
