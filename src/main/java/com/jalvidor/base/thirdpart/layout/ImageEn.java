/*
 * Carries an image's path, Uri and id, and writes all three to a Parcel, which CREATOR reads back
 * in the same order.
 */
package com.jalvidor.base.thirdpart.layout;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class ImageEn extends BaseEntity implements Parcelable {
    public String path;
    public Uri mUri;
    public String id;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeParcelable(this.mUri, flags);
        dest.writeString(this.id);
    }

    public ImageEn() {
    }

    /**
     * The read order must match writeToParcel exactly: path, then the Uri, then id.
     */
    protected ImageEn(Parcel in) {
        this.path = in.readString();
        this.mUri = in.readParcelable(Uri.class.getClassLoader());
        this.id = in.readString();
    }

    public static final Parcelable.Creator<ImageEn> CREATOR = new Parcelable.Creator<ImageEn>() {
        public ImageEn createFromParcel(Parcel source) {
            return new ImageEn(source);
        }

        public ImageEn[] newArray(int size) {
            return new ImageEn[size];
        }
    };
}
