/*
 * Parcelable tag entity holding an id, two integer resource ids, display text and a selected flag.
 * It can be created empty, copied field by field from another instance, or rebuilt from a parcel
 * in the order writeToParcel writes.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class WordTagEn extends BaseEntity implements Parcelable {

    private int id;
    private int resId;
    private int layoutResId;
    private String text;
    private boolean selected;
    public WordTagEn(){

    }
    /**
     * Copies all five fields. The text String is shared rather than duplicated, and changing
     * selected on the copy leaves the source untouched. A null argument throws
     * NullPointerException on the first field read.
     */
    public WordTagEn(WordTagEn wordTagEn){
            this.id=wordTagEn.id;
            this. resId=wordTagEn.resId;
            this.layoutResId=wordTagEn.layoutResId;
            this.text=wordTagEn.text;
            this.selected=wordTagEn.selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResId() {
        return resId;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.resId);
        dest.writeInt(this.layoutResId);
        dest.writeString(this.text);
        // selected goes out as 1 or 0 and comes back as true for any nonzero byte.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected WordTagEn(Parcel in) {
        this.id = in.readInt();
        this.resId = in.readInt();
        this.layoutResId = in.readInt();
        this.text = in.readString();
        this.selected = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild a tag and newArray to allocate typed arrays of
     * tags.
     */
    public static final Parcelable.Creator<WordTagEn> CREATOR = new Parcelable.Creator<WordTagEn>() {
        @Override
        public WordTagEn createFromParcel(Parcel source) {
            return new WordTagEn(source);
        }

        @Override
        public WordTagEn[] newArray(int size) {
            return new WordTagEn[size];
        }
    };
}
