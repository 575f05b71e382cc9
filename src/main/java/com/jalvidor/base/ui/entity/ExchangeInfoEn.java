/*
 * Describes an exchange event with its name, time window, status, discount flag and product list,
 * and flattens it into a Parcel and back. Only the fields declared here are parcelled, with
 * BaseEntity contributing nothing. Writing and reading follow the same fixed order. The product
 * list is stored as a typed list that ExchangeProductEn.CREATOR rebuilds.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class ExchangeInfoEn extends BaseEntity implements Parcelable {

    public String effectiveState;
    public String endTime;
    public int id;
    public String introduction;
    public String name;
    public String startTime;
    public int status;
    public int hasDiscount;
    public List<ExchangeProductEn> merchandiseVoList;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.effectiveState);
        dest.writeString(this.endTime);
        dest.writeInt(this.id);
        dest.writeString(this.introduction);
        dest.writeString(this.name);
        dest.writeString(this.startTime);
        dest.writeInt(this.status);
        dest.writeInt(this.hasDiscount);
        // writeTypedList accepts a null list, and the matching createTypedArrayList gives null
        // back for it.
        dest.writeTypedList(this.merchandiseVoList);
    }

    public ExchangeInfoEn() {
    }

    protected ExchangeInfoEn(Parcel in) {
        this.effectiveState = in.readString();
        this.endTime = in.readString();
        this.id = in.readInt();
        this.introduction = in.readString();
        this.name = in.readString();
        this.startTime = in.readString();
        this.status = in.readInt();
        this.hasDiscount = in.readInt();
        // Must stay last to match the position of writeTypedList in writeToParcel.
        this.merchandiseVoList = in.createTypedArrayList(ExchangeProductEn.CREATOR);
    }

    public static final Parcelable.Creator<ExchangeInfoEn> CREATOR = new Parcelable.Creator<ExchangeInfoEn>() {

        public ExchangeInfoEn createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        public ExchangeInfoEn[] newArray(int count) {
            return createArray(count);
        }

        public ExchangeInfoEn parseParcel(Parcel source) {
            return new ExchangeInfoEn(source);
        }

        public ExchangeInfoEn[] createArray(int size) {
            return new ExchangeInfoEn[size];
        }

    };
}
