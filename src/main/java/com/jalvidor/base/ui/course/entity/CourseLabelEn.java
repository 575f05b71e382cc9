package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * A label of a course or solution; classification tells its kind ("industry", "post",
 * "experience", ...). Parcelable with a fixed field order, as it travels inside CourseInfoEn.
 */
public class CourseLabelEn extends BaseEntity implements Parcelable {

    private String classification;
    private String name;

    public CourseLabelEn() {
    }

    /**
     * Must read in the order writeToParcel writes, classification and then name. A null string
     * survives writeString and readString as null.
     */
    protected CourseLabelEn(Parcel in) {
        this.classification = in.readString();
        this.name = in.readString();
    }

    public String getClassification() {
        return classification;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.classification);
        dest.writeString(this.name);
    }

    public static final Creator<CourseLabelEn> CREATOR = new Creator<CourseLabelEn>() {
        @Override
        public CourseLabelEn createFromParcel(Parcel source) {
            return new CourseLabelEn(source);
        }

        @Override
        public CourseLabelEn[] newArray(int size) {
            return new CourseLabelEn[size];
        }
    };
}
