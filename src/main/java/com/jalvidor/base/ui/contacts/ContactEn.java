package com.jalvidor.base.ui.contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * A staff member in the contact pickers. Two contacts are the same person when their user_id
 * matches, which is what the selection lists rely on. Parcelable with a fixed field order.
 */
public class ContactEn extends BaseEntity implements Parcelable {

    public int user_id;
    public String staff_name;
    public String account_name;
    public long department_id;
    public String department_name;
    public String header_url;
    /**
     * Whether this person is picked as an assessor.
     */
    public boolean estimator;
    /**
     * Local UI state: already ticked in the picker.
     */
    public boolean isChecked;

    public ContactEn() {
    }

    protected ContactEn(Parcel in) {
        // The read order must match writeToParcel field for field. A new field goes in the same
        // place in both.
        this.user_id = in.readInt();
        this.staff_name = in.readString();
        this.account_name = in.readString();
        this.department_id = in.readLong();
        this.department_name = in.readString();
        this.header_url = in.readString();
        // Booleans travel as bytes; any non-zero byte reads as true.
        this.estimator = in.readByte() != 0;
        this.isChecked = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactEn)) return false;
        // Only user_id counts for equality, so one person with different names or picker state is
        // still the same contact.
        return user_id == ((ContactEn) o).user_id;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, so sets and maps find contacts by user_id.
        return user_id;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.user_id);
        dest.writeString(this.staff_name);
        dest.writeString(this.account_name);
        dest.writeLong(this.department_id);
        dest.writeString(this.department_name);
        dest.writeString(this.header_url);
        dest.writeByte(this.estimator ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    public static final Creator<ContactEn> CREATOR = new Creator<ContactEn>() {
        @Override
        public ContactEn createFromParcel(Parcel source) {
            return new ContactEn(source);
        }

        @Override
        public ContactEn[] newArray(int size) {
            return new ContactEn[size];
        }
    };
}
