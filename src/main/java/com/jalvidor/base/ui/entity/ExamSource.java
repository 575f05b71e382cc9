package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * Where an exam comes from: the course or solution (type "course" or "solution") that holds it,
 * and that item's plan. Parcelable with a fixed field order.
 */
public class ExamSource extends BaseEntity implements Parcelable {

    public long id;
    public String name;
    public String type;
    public long plan_id;

    public ExamSource() {
    }

    /**
     * Reads must follow writeToParcel: long, string, string, long. writeString and readString
     * carry a null name or type through unchanged.
     */
    protected ExamSource(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.type = in.readString();
        this.plan_id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor. A new field goes into both at the same
        // position.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeLong(this.plan_id);
    }

    public static final Creator<ExamSource> CREATOR = new Creator<ExamSource>() {
        @Override
        public ExamSource createFromParcel(Parcel source) {
            return new ExamSource(source);
        }

        @Override
        public ExamSource[] newArray(int size) {
            return new ExamSource[size];
        }
    };
}
