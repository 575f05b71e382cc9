package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * The pass state of a course as stored with its course info; the same numbers as
 * CourseChallengeEn's pass_state and read_state. Parcelable with a fixed field order.
 */
public class PassWay extends BaseEntity implements Parcelable {

    public int pass_state;
    public int read_state;

    public PassWay() {
    }

    /**
     * Must read in the order writeToParcel writes, pass_state and then read_state.
     */
    protected PassWay(Parcel in) {
        this.pass_state = in.readInt();
        this.read_state = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.pass_state);
        dest.writeInt(this.read_state);
    }

    public static final Creator<PassWay> CREATOR = new Creator<PassWay>() {
        @Override
        public PassWay createFromParcel(Parcel source) {
            return new PassWay(source);
        }

        @Override
        public PassWay[] newArray(int size) {
            return new PassWay[size];
        }
    };
}
