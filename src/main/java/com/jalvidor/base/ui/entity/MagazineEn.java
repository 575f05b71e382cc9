/*
 * Holds a magazine's summary and its list of volumes, read-only through getters, and turns it into
 * a Parcel and back. writeToParcel writes ten fields and the Parcel constructor reads them in the
 * same order, with each volume written and rebuilt by MagazineSubItemEn's own Parcelable code.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

/**
 * A magazine with its latest volume and, when loaded page by page, its volumes. Parcelable with
 * a fixed field order.
 */
public class MagazineEn extends BaseEntity implements Parcelable {

    private long id;
    private String title;
    private String cover;
    private int total_count;
    private boolean is_top;
    private String last_update_vol;
    private long last_update_vol_id;
    private String last_update_type;
    private String last_update_url;
    /**
     * Has no initial value, so it stays null until it is set from outside; it is still written to
     * and read from the Parcel.
     */
    private ArrayList<MagazineSubItemEn> volumes;

    public MagazineEn() {
    }

    protected MagazineEn(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.cover = in.readString();
        this.total_count = in.readInt();
        // A boolean travels as one byte: true is written as 1, and reading 1 gives 1 != 0, which
        // is true; any non-zero byte reads as true.
        this.is_top = in.readByte() != 0;
        this.last_update_vol = in.readString();
        this.last_update_vol_id = in.readLong();
        this.last_update_type = in.readString();
        this.last_update_url = in.readString();
        // Each volume is rebuilt with MagazineSubItemEn.CREATOR, the counterpart of writeTypedList
        // in writeToParcel, so both sides must name the same element type.
        this.volumes = in.createTypedArrayList(MagazineSubItemEn.CREATOR);
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public int getTotal_count() {
        return total_count;
    }

    public boolean is_top() {
        return is_top;
    }

    public String getLast_update_vol() {
        return last_update_vol;
    }

    public long getLast_update_vol_id() {
        return last_update_vol_id;
    }

    public String getLast_update_type() {
        return last_update_type;
    }

    public String getLast_update_url() {
        return last_update_url;
    }

    public ArrayList<MagazineSubItemEn> getVolumes() {
        return volumes;
    }

    /**
     * 0 says the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.cover);
        dest.writeInt(this.total_count);
        dest.writeByte(this.is_top ? (byte) 1 : (byte) 0);
        dest.writeString(this.last_update_vol);
        dest.writeLong(this.last_update_vol_id);
        dest.writeString(this.last_update_type);
        dest.writeString(this.last_update_url);
        // Must stay the last write, matching the last read in the Parcel constructor.
        dest.writeTypedList(this.volumes);
    }

    public static final Creator<MagazineEn> CREATOR = new Creator<MagazineEn>() {
        @Override
        public MagazineEn createFromParcel(Parcel source) {
            return new MagazineEn(source);
        }

        @Override
        public MagazineEn[] newArray(int size) {
            return new MagazineEn[size];
        }
    };
}
