package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * The exam that completes a course (or exempts from it). Parcelable with a fixed field order, as
 * it travels inside CourseChallengeEn.
 */
public class CourseExam extends BaseEntity implements Parcelable {

    public long id;
    public String name;

    public CourseExam() {
    }

    /**
     * Reads in the order writeToParcel writes, id and then name; the two must change together.
     */
    protected CourseExam(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    public static final Creator<CourseExam> CREATOR = new Creator<CourseExam>() {
        @Override
        public CourseExam createFromParcel(Parcel source) {
            return new CourseExam(source);
        }

        @Override
        public CourseExam[] newArray(int size) {
            return new CourseExam[size];
        }
    };
}
