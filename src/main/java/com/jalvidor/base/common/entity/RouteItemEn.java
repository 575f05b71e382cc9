/*
 * Parcelable entity for one item on a route grid, holding its id, name, grid point, two status
 * strings and a lock flag. getPosition derives a flat index from the point and stores it in the
 * position field, which writeToParcel then copies. The parcel constructor reads the fields in the
 * same order that writeToParcel writes them.
 */
package com.jalvidor.base.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class RouteItemEn extends BaseEntity implements Parcelable {
    private int id;
    private String name;
    private int pointX; // point 横向坐标
    private int pointY; // point 列向坐标
    private int position; // 资源选修的坐标 左上角为 0 ,from up to down, and left to right
    private String status; // 可学习状态
    private String pass_status; // 考试状态
    /**
     * Public, unlike the other fields, and parceled last as a single byte.
     */
    public boolean is_lock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPointX() {
        return pointX;
    }

    public void setPointX(int pointX) {
        this.pointX = pointX;
    }

    public int getPointY() {
        return pointY;
    }

    public void setPointY(int pointY) {
        this.pointY = pointY;
    }

    public int getPosition() {

        // The index is (pointX - 2) * COLUMN + (pointY - 1). With COLUMN 3, point (2, 1) gives 0,
        // and point (3, 2) gives 1 * 3 + 1 = 4. The result overwrites the position field each time
        // this is called.
        position = (getPointX()-2)* RouteItemEn.COLUMN + (getPointY() -1);
        return position;
    }

    public String getStatus() {
        return status;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPass_status() {
        return pass_status;
    }

    public void setPass_status(String pass_status) {
        this.pass_status = pass_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.pointX);
        dest.writeInt(this.pointY);
        // Writes the stored field, which holds the last getPosition result or the value read from
        // a parcel, not a fresh computation.
        dest.writeInt(this.position);
        dest.writeString(this.status);
        dest.writeString(this.pass_status);
        dest.writeByte(this.is_lock ? (byte) 1 : (byte) 0);
    }

    public RouteItemEn() {
    }

    protected RouteItemEn(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.pointX = in.readInt();
        this.pointY = in.readInt();
        this.position = in.readInt();
        this.status = in.readString();
        this.pass_status = in.readString();
        // Written as 1 or 0, so only 1 reads back as locked.
        this.is_lock = in.readByte() == 1;
    }

    public static final Parcelable.Creator<RouteItemEn> CREATOR = new Parcelable.Creator<RouteItemEn>() {
        @Override
        public RouteItemEn createFromParcel(Parcel source) {
            return new RouteItemEn(source);
        }

        @Override
        public RouteItemEn[] newArray(int size) {
            return new RouteItemEn[size];
        }
    };

    /**
     * Row width used by getPosition. Changing it moves every derived index.
     */
    public static final int COLUMN = 3;
}
