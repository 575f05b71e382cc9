/*
 * Holds a discount entry tied to a member level and a product id, plus audit strings. It is
 * parcelled as three ints followed by six strings. The Parcel constructor reads the same nine
 * fields in the same order, which lets ExchangeProductEn rebuild its merchandiseLevels list
 * through this class's CREATOR. Null strings pass through writeString and readString and stay
 * null.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class ExchangeProductEnMerchandiseLevel extends BaseEntity implements Parcelable {

    public int id;
    public int memberLevel;
    public int merchandiseId;
    public String discount;
    public String createBy;
    public String createTime;
    public String tenantId;
    public String updateBy;
    public String updateTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout; the constructor must mirror it.
        dest.writeInt(this.id);
        dest.writeInt(this.memberLevel);
        dest.writeInt(this.merchandiseId);
        dest.writeString(this.discount);
        dest.writeString(this.createBy);
        dest.writeString(this.createTime);
        dest.writeString(this.tenantId);
        dest.writeString(this.updateBy);
        dest.writeString(this.updateTime);
    }

    public ExchangeProductEnMerchandiseLevel() {
    }

    protected ExchangeProductEnMerchandiseLevel(Parcel in) {
        this.id = in.readInt();
        this.memberLevel = in.readInt();
        this.merchandiseId = in.readInt();
        this.discount = in.readString();
        this.createBy = in.readString();
        this.createTime = in.readString();
        this.tenantId = in.readString();
        this.updateBy = in.readString();
        this.updateTime = in.readString();
    }

    /**
     * Found by createTypedArrayList in ExchangeProductEn; both of its methods delegate to the
     * helper methods below.
     */
    public static final Parcelable.Creator<ExchangeProductEnMerchandiseLevel> CREATOR = new Parcelable.Creator<ExchangeProductEnMerchandiseLevel>() {

        public ExchangeProductEnMerchandiseLevel createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        public ExchangeProductEnMerchandiseLevel[] newArray(int count) {
            return createArray(count);
        }

        public ExchangeProductEnMerchandiseLevel parseParcel(Parcel source) {
            return new ExchangeProductEnMerchandiseLevel(source);
        }

        public ExchangeProductEnMerchandiseLevel[] createArray(int size) {
            return new ExchangeProductEnMerchandiseLevel[size];
        }

    };
}
