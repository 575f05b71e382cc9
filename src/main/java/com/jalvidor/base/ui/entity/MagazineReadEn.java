package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * The pages of one magazine volume (image urls) and whether the user has liked it (isFavor 1).
 * Parcelable with a fixed field order, so a restored reader needs no reload.
 */
public class MagazineReadEn extends BaseEntity implements Parcelable {

    private List<String> imgs;
    /**
     * An int flag, 1 when liked. It is the only field with a setter, so it can change in place.
     */
    private int isFavor;

    public MagazineReadEn() {
    }

    /**
     * Reads in writeToParcel's order: the image list first, then isFavor.
     */
    protected MagazineReadEn(Parcel in) {
        this.imgs = in.createStringArrayList();
        this.isFavor = in.readInt();
    }

    public List<String> getImgs() {
        return imgs;
    }

    public int getIsFavor() {
        return isFavor;
    }

    public void setIsFavor(int isFavor) {
        this.isFavor = isFavor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList keeps a null list null through createStringArrayList.
        dest.writeStringList(this.imgs);
        dest.writeInt(this.isFavor);
    }

    public static final Creator<MagazineReadEn> CREATOR = new Creator<MagazineReadEn>() {
        @Override
        public MagazineReadEn createFromParcel(Parcel source) {
            return new MagazineReadEn(source);
        }

        @Override
        public MagazineReadEn[] newArray(int size) {
            return new MagazineReadEn[size];
        }
    };
}
