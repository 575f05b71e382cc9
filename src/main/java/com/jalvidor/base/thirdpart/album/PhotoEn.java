/*
 * Carries one album, a folder name and its image paths, as a Parcelable so it can be passed
 * through Android parcels; CREATOR rebuilds instances through the Parcel constructor.
 */
package com.jalvidor.base.thirdpart.album;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhotoEn implements Parcelable {

    private String folderName;

    private ArrayList<String> paths;

    public PhotoEn(String folderName, ArrayList<String> paths) {
        this.folderName = folderName;
        this.paths = paths;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * Returns the held list itself, which is how PhotoClassify adds paths to an entry it has
     * already created.
     */
    public ArrayList<String> getPaths() {
        return paths;
    }

    public static final Creator<PhotoEn> CREATOR = new Creator<PhotoEn>() {
        @Override
        public PhotoEn createFromParcel(Parcel source) {
            return readPhoto(source);
        }

        @Override
        public PhotoEn[] newArray(int size) {
            return newPhotoArray(size);
        }

        public PhotoEn[] newPhotoArray(int size) {
            return new PhotoEn[size];
        }

        public PhotoEn readPhoto(Parcel source) {
            return new PhotoEn(source);
        }
    };

    /**
     * Reads the name before the list, matching writeToParcel; changing the order on only one side
     * would misread the parcel.
     */
    protected PhotoEn(Parcel in) {
        this.folderName = in.readString();
        this.paths = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.folderName);
        dest.writeStringList(this.paths);
    }

}
