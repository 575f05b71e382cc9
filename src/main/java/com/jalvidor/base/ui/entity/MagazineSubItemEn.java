/*
 * Holds one magazine volume and round-trips it through a Parcel. writeToParcel writes a long and
 * four strings, the Parcel constructor reads them in that order, and MagazineEn uses CREATOR to
 * rebuild each volume of its list.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * One volume (issue) of a magazine: its title, cover and how it is read (type and url).
 * Parcelable with a fixed field order.
 */
public class MagazineSubItemEn extends BaseEntity implements Parcelable {

    private long volume_id;
    private String volume;
    private String cover;
    private String type;
    private String url;

    public MagazineSubItemEn() {
    }

    /**
     * Swapping any two reads of the same type, such as cover and type, would not fail but would
     * silently put values in the wrong fields.
     */
    protected MagazineSubItemEn(Parcel in) {
        this.volume_id = in.readLong();
        this.volume = in.readString();
        this.cover = in.readString();
        this.type = in.readString();
        this.url = in.readString();
    }

    public long getVolume_id() {
        return volume_id;
    }

    public String getVolume() {
        return volume;
    }

    public String getCover() {
        return cover;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 0: the written data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.volume_id);
        dest.writeString(this.volume);
        dest.writeString(this.cover);
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    /**
     * MagazineEn's Parcel constructor refers to this field by name, so it must stay public static
     * final.
     */
    public static final Creator<MagazineSubItemEn> CREATOR = new Creator<MagazineSubItemEn>() {
        @Override
        public MagazineSubItemEn createFromParcel(Parcel source) {
            return new MagazineSubItemEn(source);
        }

        @Override
        public MagazineSubItemEn[] newArray(int size) {
            return new MagazineSubItemEn[size];
        }
    };
}
