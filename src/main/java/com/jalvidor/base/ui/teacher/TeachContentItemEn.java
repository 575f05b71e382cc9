/*
 * The id, name and type are only read here, while statue is the one field the client changes.
 * statue is parcelled with the others, so a pick made on one screen is still set after the item is
 * passed to another. The wire order is long id, string name, string type, then int statue.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * A teaching content item (a plan a master can assign): its id, name and task type. statue is
 * local selection state, 1 when picked. Parcelable with a fixed field order.
 */
public class TeachContentItemEn extends BaseEntity implements Parcelable {

    private long id;
    private String name;
    private String type;
    private int statue;

    public TeachContentItemEn() {
    }

    /**
     * Reads fields in the write order: long, string, string, int. A mismatch corrupts every field
     * after it.
     */
    protected TeachContentItemEn(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.type = in.readString();
        this.statue = in.readInt();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getStatue() {
        return statue;
    }

    /**
     * A newly constructed item has statue 0, so it counts as not picked until the screen sets it
     * to 1.
     */
    public void setStatue(int statue) {
        this.statue = statue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.type);
        // statue is written too, so the local selection travels with the item.
        dest.writeInt(this.statue);
    }

    public static final Creator<TeachContentItemEn> CREATOR = new Creator<TeachContentItemEn>() {
        @Override
        public TeachContentItemEn createFromParcel(Parcel source) {
            return new TeachContentItemEn(source);
        }

        @Override
        public TeachContentItemEn[] newArray(int size) {
            return new TeachContentItemEn[size];
        }
    };
}
