package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * An uploaded image or video: the id the file store gave it and the path it is served from.
 * Posts refer to attachments by file_store_id. Parcelable with a fixed field order, as it
 * travels in the attachment lists of questions and answers.
 */
public class UploadPhoto extends BaseEntity implements Parcelable {

    public long file_store_id;
    public String filepath;

    /**
     * No-argument constructor; callers fill the public fields afterwards.
     */
    public UploadPhoto() {
    }

    /**
     * Reads file_store_id then filepath, the order writeToParcel uses; the two must change
     * together or the values misread.
     */
    protected UploadPhoto(Parcel in) {
        this.file_store_id = in.readLong();
        this.filepath = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.file_store_id);
        dest.writeString(this.filepath);
    }

    public static final Creator<UploadPhoto> CREATOR = new Creator<UploadPhoto>() {
        @Override
        public UploadPhoto createFromParcel(Parcel source) {
            return new UploadPhoto(source);
        }

        @Override
        public UploadPhoto[] newArray(int size) {
            return new UploadPhoto[size];
        }
    };
}
