package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

/**
 * The study plan (task arrangement) an item belongs to, with the gold and experience it rewards.
 * Parcelable with a fixed field order, and Serializable for the entities that are copied by
 * serialization.
 */
public class Plan extends BaseEntity implements Parcelable, Serializable {

    /**
     * All fields are long or String, so Java serialization of this class needs nothing more. A new
     * field must be Serializable too.
     */
    private long id;
    private String name;
    /**
     * gold and experience are strings, so parse them before doing arithmetic.
     */
    private String gold;
    private String experience;

    public Plan() {
    }

    /**
     * Reads in writeToParcel's order: id, name, gold, experience. A field changed on one side only
     * shifts the rest.
     */
    protected Plan(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.gold = in.readString();
        this.experience = in.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getGold() {
        return gold;
    }

    public String getExperience() {
        return experience;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.gold);
        dest.writeString(this.experience);
    }

    public static final Creator<Plan> CREATOR = new Creator<Plan>() {
        @Override
        public Plan createFromParcel(Parcel source) {
            return new Plan(source);
        }

        @Override
        public Plan[] newArray(int size) {
            return new Plan[size];
        }
    };
}
