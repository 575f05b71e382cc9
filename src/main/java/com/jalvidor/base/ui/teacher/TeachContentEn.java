/*
 * Carries a list of TeachContentItemEn entries together with a long record id and a has_next_page
 * flag. It moves them through a Parcel as a long, then a byte, then a typed list. The only
 * constructor reads from a Parcel, so new instances come from CREATOR or from code that can reach
 * a protected constructor.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class TeachContentEn extends BaseEntity implements Parcelable {
    private long last_record_id;
    private boolean has_next_page;
    private List<TeachContentItemEn> item;

    protected TeachContentEn(Parcel in) {
        this.last_record_id = in.readLong();
        this.has_next_page = in.readByte() != 0;
        // Each element is rebuilt by TeachContentItemEn.CREATOR, and a list written as null
        // returns as null.
        this.item = in.createTypedArrayList(TeachContentItemEn.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.last_record_id);
        dest.writeByte((byte) (this.has_next_page ? 1 : 0));
        dest.writeTypedList(this.item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeachContentEn> CREATOR = new Creator<TeachContentEn>() {
        @Override
        public TeachContentEn createFromParcel(Parcel in) {
            return new TeachContentEn(in);
        }

        @Override
        public TeachContentEn[] newArray(int size) {
            return new TeachContentEn[size];
        }
    };

    public long getLast_record_id() {
        return last_record_id;
    }

    public void setLast_record_id(long last_record_id) {
        this.last_record_id = last_record_id;
    }

    public boolean isHas_next_page() {
        return has_next_page;
    }

    public void setHas_next_page(boolean has_next_page) {
        this.has_next_page = has_next_page;
    }

    /**
     * The accessor pair uses a plural name while the field is item. Both hand over the stored list
     * object itself.
     */
    public List<TeachContentItemEn> getItems() {
        return item;
    }

    public void setItems(List<TeachContentItemEn> item) {
        this.item = item;
    }
}
