/*
 * Passes one inspection receiver between Android components as a Parcelable: writeToParcel writes
 * user_id then account_name, and the Parcel constructor reads them back in that same order.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * A person to be told of a live inspection: user id and account name. Parcelable with a fixed
 * field order.
 */
public class ReceiverEn extends BaseEntity implements Parcelable {

    public int user_id;
    public String account_name;

    public ReceiverEn(int user_id, String account_name) {
        this.user_id = user_id;
        this.account_name = account_name;
    }

    /**
     * Called only through CREATOR. The reads must keep the exact order of writeToParcel, or the
     * int and the string would be taken from the wrong positions.
     */
    protected ReceiverEn(Parcel in) {
        this.user_id = in.readInt();
        this.account_name = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.user_id);
        dest.writeString(this.account_name);
    }

    public static final Creator<ReceiverEn> CREATOR = new Creator<ReceiverEn>() {
        @Override
        public ReceiverEn createFromParcel(Parcel source) {
            return new ReceiverEn(source);
        }

        @Override
        public ReceiverEn[] newArray(int size) {
            return new ReceiverEn[size];
        }
    };
}
