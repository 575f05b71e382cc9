/*
 * Holds a long plan id and two strings. The no-argument constructor is for direct creation, and
 * the Parcel constructor plus CREATOR rebuild instances from a Parcel. The long is written first
 * and the two strings after it, and the reading constructor follows the same order.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * 培训任务
 */

public class SimpleTaskEn extends BaseEntity implements Parcelable {
    private long plan_id;
    private String task_type;
    private String task_name;

    public SimpleTaskEn() {
    }

    protected SimpleTaskEn(Parcel in) {
        plan_id = in.readLong();
        task_type = in.readString();
        task_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The long must stay first. If a read here took a string instead, the bytes would misalign
        // and every following field would be read wrongly.
        dest.writeLong(plan_id);
        dest.writeString(task_type);
        dest.writeString(task_name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SimpleTaskEn> CREATOR = new Creator<SimpleTaskEn>() {
        @Override
        public SimpleTaskEn createFromParcel(Parcel in) {
            return new SimpleTaskEn(in);
        }

        @Override
        public SimpleTaskEn[] newArray(int size) {
            return new SimpleTaskEn[size];
        }
    };

    /**
     * The accessors use the name PlanId while the field is plan_id; both refer to the same value.
     */
    public long getPlanId() {
        return plan_id;
    }

    public void setPlanId(long plan_id) {
        this.plan_id = plan_id;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }
}
