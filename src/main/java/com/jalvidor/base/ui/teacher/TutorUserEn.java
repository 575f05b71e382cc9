/*
 * Parcelable wrapper around a list of TutorUserItemEn, written and read as one typed list.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class TutorUserEn extends BaseEntity implements Parcelable {

    private List<TutorUserItemEn> users;

    /**
     * Reads the list with the item CREATOR, mirroring writeTypedList in writeToParcel; both sides
     * must change together.
     */
    protected TutorUserEn(Parcel in) {
        users = in.createTypedArrayList(TutorUserItemEn.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(users);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<TutorUserEn> CREATOR = new Creator<TutorUserEn>() {
        @Override
        public TutorUserEn createFromParcel(Parcel in) {
            return new TutorUserEn(in);
        }

        @Override
        public TutorUserEn[] newArray(int size) {
            return new TutorUserEn[size];
        }
    };

    public List<TutorUserItemEn> getUsers() {
        return users;
    }

    public void setUsers(List<TutorUserItemEn> users) {
        this.users = users;
    }
}
