/*
 * Wraps a single public boolean and parcels it as one byte. For example, true is written as 1 and
 * read back as true because the constructor tests for a nonzero byte.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class IsEvaluate extends BaseEntity implements Parcelable {

    public boolean is_evaluate;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.is_evaluate ? (byte) 1 : (byte) 0);
    }

    public IsEvaluate() {
    }

    /**
     * Protected, so outside code obtains instances through CREATOR or the public no-argument
     * constructor.
     */
    protected IsEvaluate(Parcel in) {
        this.is_evaluate = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IsEvaluate> CREATOR = new Creator<IsEvaluate>() {
        @Override
        public IsEvaluate createFromParcel(Parcel source) {
            return new IsEvaluate(source);
        }

        @Override
        public IsEvaluate[] newArray(int size) {
            return new IsEvaluate[size];
        }
    };
}
