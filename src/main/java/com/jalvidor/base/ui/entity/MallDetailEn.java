/*
 * Holds a mall product's detail in public fields that callers read and write directly, and passes
 * it through a Parcel. writeToParcel writes ten fields and the Parcel constructor reads them back
 * in the same order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * A mall product's detail: price in gold (cost_fee, with the unit text cost_fee_object), stock
 * (checked when is_num_limit is 1) and whether it can be exchanged. product_type is "material"
 * or "course". Parcelable with a fixed field order.
 */
public class MallDetailEn extends BaseEntity implements Parcelable {

    public String product_name;
    public String product_desc;
    public String product_spec;
    public String product_type;
    public String img_url;
    public int cost_fee;
    public String cost_fee_object;
    public int inventory;
    /**
     * Kept as an int flag and parcelled with writeInt, unlike exchangeable, which is packed into a
     * byte.
     */
    public int is_num_limit;
    public boolean exchangeable;

    public MallDetailEn() {
    }

    protected MallDetailEn(Parcel in) {
        this.product_name = in.readString();
        this.product_desc = in.readString();
        this.product_spec = in.readString();
        this.product_type = in.readString();
        this.img_url = in.readString();
        // cost_fee and inventory are read with readInt to match their writeInt calls; reading them
        // as strings or longs would misalign the rest of the Parcel.
        this.cost_fee = in.readInt();
        this.cost_fee_object = in.readString();
        this.inventory = in.readInt();
        this.is_num_limit = in.readInt();
        // exchangeable comes back as a byte: false is written as 0, and 0 != 0 reads back as
        // false.
        this.exchangeable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.product_name);
        dest.writeString(this.product_desc);
        dest.writeString(this.product_spec);
        dest.writeString(this.product_type);
        dest.writeString(this.img_url);
        dest.writeInt(this.cost_fee);
        dest.writeString(this.cost_fee_object);
        dest.writeInt(this.inventory);
        dest.writeInt(this.is_num_limit);
        dest.writeByte(this.exchangeable ? (byte) 1 : (byte) 0);
    }

    /**
     * Android uses this CREATOR to rebuild a MallDetailEn from a Parcel.
     */
    public static final Creator<MallDetailEn> CREATOR = new Creator<MallDetailEn>() {
        @Override
        public MallDetailEn createFromParcel(Parcel source) {
            return new MallDetailEn(source);
        }

        @Override
        public MallDetailEn[] newArray(int size) {
            return new MallDetailEn[size];
        }
    };
}
