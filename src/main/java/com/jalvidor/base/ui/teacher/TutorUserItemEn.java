/*
 * One tutor entry holding a user id, name, integer status and header URL, with getters, setters
 * and Parcelable support that writes the four fields in a fixed order.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class TutorUserItemEn extends BaseEntity implements Parcelable {

    private String user_id;
    private String user_name;
    private int statue;
    private String header_url;

    /**
     * Empty constructor for building an entry field by field through the setters; the Parcel
     * constructor is separate.
     */
    public TutorUserItemEn() {
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, string, string, int,
     * string; reordering either side shifts every value after the change.
     */
    protected TutorUserItemEn(Parcel in) {
        user_id = in.readString();
        user_name = in.readString();
        statue = in.readInt();
        header_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeString(user_name);
        dest.writeInt(statue);
        dest.writeString(header_url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TutorUserItemEn> CREATOR = new Creator<TutorUserItemEn>() {
        @Override
        public TutorUserItemEn createFromParcel(Parcel in) {
            return new TutorUserItemEn(in);
        }

        @Override
        public TutorUserItemEn[] newArray(int size) {
            return new TutorUserItemEn[size];
        }
    };
}
