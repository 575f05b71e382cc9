/*
 * Carries a category id and name between screens as a Parcelable. writeToParcel writes id then
 * name, and the Parcel constructor reads them in that same order, which both must keep. CREATOR is
 * what Android uses to rebuild single instances and arrays.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * A course category picked from search or navigation, passed between screens via Parcel.
 */
public class Classification extends BaseEntity implements Parcelable {

    public long id;
    public String name;

    public Classification() {
    }

    public Classification(long id, String name) {
        this.id = id;
        this.name = name;
    }

    protected Classification(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors among the fields, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    public static final Creator<Classification> CREATOR = new Creator<Classification>() {
        @Override
        public Classification createFromParcel(Parcel source) {
            return new Classification(source);
        }

        @Override
        public Classification[] newArray(int size) {
            return new Classification[size];
        }
    };
}
