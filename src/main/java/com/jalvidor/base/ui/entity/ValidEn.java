/*
 * Common base for the task and training entities, adding completion, pass and validity flags and
 * time texts, with string codes for valid_status. It writes nine fields to a Parcel, and its
 * protected Parcel constructor reads them back in the same order, so both must change together.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class ValidEn extends BaseEntity implements Parcelable {
    public boolean is_unchecked;
    public boolean exam_unchecked;
    public boolean is_pass;
    public boolean is_finished;
    /**
     * Holds text such as the three codes below, though nothing here enforces that.
     */
    public String valid_status;
    public String valid_time;
    public boolean valid_click;
    public String valid_time_start;
    public String valid_time_end;

    //有效反馈
    public static final String VALID = "valid";//有效
    public static final String INVALID = "invalid";//无效
    public static final String UNSTART = "notStarted";//未开始

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is one byte, 1 or 0, and the reader maps any non-zero byte to true.
        dest.writeByte(this.is_unchecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.exam_unchecked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_pass ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_finished ? (byte) 1 : (byte) 0);
        dest.writeString(this.valid_status);
        dest.writeString(this.valid_time);
        dest.writeByte(this.valid_click ? (byte) 1 : (byte) 0);
        dest.writeString(this.valid_time_start);
        dest.writeString(this.valid_time_end);
    }

    public ValidEn() {
    }

    /**
     * Protected, so only subclasses and classes in this package can build an instance from a
     * parcel.
     */
    protected ValidEn(Parcel in) {
        this.is_unchecked = in.readByte() != 0;
        this.exam_unchecked = in.readByte() != 0;
        this.is_pass = in.readByte() != 0;
        this.is_finished = in.readByte() != 0;
        this.valid_status = in.readString();
        this.valid_time = in.readString();
        this.valid_click = in.readByte() != 0;
        this.valid_time_start = in.readString();
        this.valid_time_end = in.readString();
    }
}
