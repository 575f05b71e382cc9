/*
 * Holds one homework image: its local path, Uri and id, plus a file id, attachment url, type and
 * name, and a web-picture flag, each with a getter and setter. Instances can be passed through a
 * Parcel.
 */
package com.jalvidor.base.thirdpart.layout;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class HomeworkImageEn extends BaseEntity implements Parcelable{
    public String path;
    public Uri mUri;
    public String id;
    private long file_id;
    private String attachment_url;
    private String attachment_type;
    private String attachment_name;
    private boolean isWebpic;

    public boolean isWebpic() {
        return isWebpic;
    }

    public void setWebpic(boolean webpic) {
        isWebpic = webpic;
    }

    public long getFile_id() {
        return file_id;
    }
    public void setFile_id(long file_id) {
        this.file_id = file_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getmUri() {
        return mUri;
    }

    public void setmUri(Uri mUri) {
        this.mUri = mUri;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only path, mUri and id are written; file_id, the attachment fields and isWebpic are not, so
     * a copy rebuilt through CREATOR has them at 0, null and false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
        dest.writeParcelable(this.mUri, flags);
        dest.writeString(this.id);
    }

    public HomeworkImageEn() {
    }

    /**
     * Reads in the same order writeToParcel writes: a string, then a Uri, then a string. Changing
     * one order without the other mixes up the fields.
     */
    protected HomeworkImageEn(Parcel in) {
        this.path = in.readString();
        this.mUri = in.readParcelable(Uri.class.getClassLoader());
        this.id = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays of them when unparcelling.
     */
    public static final Parcelable.Creator<HomeworkImageEn> CREATOR = new Parcelable.Creator<HomeworkImageEn>() {
        public HomeworkImageEn createFromParcel(Parcel source) {
            return new HomeworkImageEn(source);
        }

        public HomeworkImageEn[] newArray(int size) {
            return new HomeworkImageEn[size];
        }
    };

    public String getAttachment_url() {
        return attachment_url;
    }

    public void setAttachment_url(String attachment_url) {
        this.attachment_url = attachment_url;
    }

    public String getAttachment_type() {
        return attachment_type;
    }

    public void setAttachment_type(String attachment_type) {
        this.attachment_type = attachment_type;
    }

    public String getAttachment_name() {
        return attachment_name;
    }

    public void setAttachment_name(String attachment_name) {
        this.attachment_name = attachment_name;
    }
}
