/*
 * Describes one exchangeable product with its cost, stock, offer times, discount and
 * per-member-level discount entries, and moves it through a Parcel. writeToParcel and the Parcel
 * constructor walk the same 21 fields in identical order, mixing ints, strings and one long. The
 * stream has no field tags, so any shift in order or type would mix values up. The nested level
 * list is written last and rebuilt with ExchangeProductEnMerchandiseLevel.CREATOR.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class ExchangeProductEn extends BaseEntity implements Parcelable {

    public int consumeNumber;
    public String consumeObject;
    public String downOfferTime;
    public int eachOneCostMoney;
    public int exchangedNum;
    public int id;
    public int imgId;
    public String imgUrl;
    public String merchandiseDesc;
    public String merchandiseName;
    public String merchandiseSpecification;
    public String merchandiseType;
    public String merchandiseUnit;
    public String offerState;
    public String packageLimitSwitch;
    public int packageTotal;
    public int singlePackageNumber;
    public String upOfferTime;
    public long discountFee;
    public String discount;
    public List<ExchangeProductEnMerchandiseLevel> merchandiseLevels;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.consumeNumber);
        dest.writeString(this.consumeObject);
        dest.writeString(this.downOfferTime);
        dest.writeInt(this.eachOneCostMoney);
        dest.writeInt(this.exchangedNum);
        dest.writeInt(this.id);
        dest.writeInt(this.imgId);
        dest.writeString(this.imgUrl);
        dest.writeString(this.merchandiseDesc);
        dest.writeString(this.merchandiseName);
        dest.writeString(this.merchandiseSpecification);
        dest.writeString(this.merchandiseType);
        dest.writeString(this.merchandiseUnit);
        dest.writeString(this.offerState);
        dest.writeString(this.packageLimitSwitch);
        dest.writeInt(this.packageTotal);
        dest.writeInt(this.singlePackageNumber);
        dest.writeString(this.upOfferTime);
        // discountFee is the only long and must be read with readLong. Reading it as an int would
        // misplace every field after it.
        dest.writeLong(this.discountFee);
        dest.writeString(this.discount);
        dest.writeTypedList(this.merchandiseLevels);
    }

    public ExchangeProductEn() {
    }

    /**
     * Reads in exactly the order of writeToParcel; each read takes the next value of its type,
     * since a Parcel holds no field names.
     */
    protected ExchangeProductEn(Parcel in) {
        this.consumeNumber = in.readInt();
        this.consumeObject = in.readString();
        this.downOfferTime = in.readString();
        this.eachOneCostMoney = in.readInt();
        this.exchangedNum = in.readInt();
        this.id = in.readInt();
        this.imgId = in.readInt();
        this.imgUrl = in.readString();
        this.merchandiseDesc = in.readString();
        this.merchandiseName = in.readString();
        this.merchandiseSpecification = in.readString();
        this.merchandiseType = in.readString();
        this.merchandiseUnit = in.readString();
        this.offerState = in.readString();
        this.packageLimitSwitch = in.readString();
        this.packageTotal = in.readInt();
        this.singlePackageNumber = in.readInt();
        this.upOfferTime = in.readString();
        this.discountFee = in.readLong();
        this.discount = in.readString();
        this.merchandiseLevels = in.createTypedArrayList(ExchangeProductEnMerchandiseLevel.CREATOR);
    }

    /**
     * Android requires this field to be named CREATOR. ExchangeInfoEn uses it to rebuild its
     * product list.
     */
    public static final Parcelable.Creator<ExchangeProductEn> CREATOR = new Parcelable.Creator<ExchangeProductEn>() {

        public ExchangeProductEn createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        public ExchangeProductEn[] newArray(int count) {
            return createArray(count);
        }

        public ExchangeProductEn parseParcel(Parcel source) {
            return new ExchangeProductEn(source);
        }

        // Allocates an array of the requested size whose elements start as null.
        public ExchangeProductEn[] createArray(int size) {
            return new ExchangeProductEn[size];
        }

    };
}
