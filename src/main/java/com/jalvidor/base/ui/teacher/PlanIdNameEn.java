package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.common.entity.IdNameEn;

/**
 * The plan a study arrangement belongs to: the id and name pair of IdNameEn, made Parcelable
 * (id, then name) so it can travel inside StudyArrangeEn.
 */
public class PlanIdNameEn extends IdNameEn implements Parcelable {

    public PlanIdNameEn() {
    }

    /**
     * id and name are inherited from IdNameEn. They are read as a long, then a string, matching
     * writeToParcel. Changing either side alone breaks the plan read back inside StudyArrangeEn.
     */
    protected PlanIdNameEn(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor.
        dest.writeLong(this.id);
        dest.writeString(this.name);
    }

    public static final Creator<PlanIdNameEn> CREATOR = new Creator<PlanIdNameEn>() {
        @Override
        public PlanIdNameEn createFromParcel(Parcel source) {
            return new PlanIdNameEn(source);
        }

        @Override
        public PlanIdNameEn[] newArray(int size) {
            return new PlanIdNameEn[size];
        }
    };
}
