/*
 * Holds a task record of ids, a name, status and time strings, a user name and a confirm flag,
 * with a getter and a setter for every field. It round-trips through a Parcel using writeToParcel,
 * the protected Parcel constructor and CREATOR. Only the Parcel constructor is declared, so
 * instances come from CREATOR or from package or subclass code. The Parcel layout is two longs,
 * four strings, then one byte, and both methods must keep that order.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * 教学任务
 */

public class TeachingTaskEn extends BaseEntity implements Parcelable {
    private long tenant_id;
    private long plan_id;
    private String name;
    private long user_id;
    private long create_by;
    private String status;
    private String valid_time_end;
    private String user_name;
    /**
     * Public, so it can be read or set without the accessors; it is parceled as one byte.
     */
    public boolean invalid_confirm;

    protected TeachingTaskEn(Parcel in) {
        this.tenant_id = in.readLong();
        this.plan_id = in.readLong();
        this.name = in.readString();
        this.status = in.readString();
        this.valid_time_end = in.readString();
        this.user_name = in.readString();
        // A byte written as 1 reads back as true, as does any other nonzero value.
        this.invalid_confirm = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // tenant_id and plan_id are the two longs that open the layout, ahead of the strings.
        dest.writeLong(this.tenant_id);
        dest.writeLong(this.plan_id);
        dest.writeString(this.name);
        dest.writeString(this.status);
        dest.writeString(this.valid_time_end);
        dest.writeString(this.user_name);
        dest.writeByte(this.invalid_confirm ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeachingTaskEn> CREATOR = new Creator<TeachingTaskEn>() {
        @Override
        public TeachingTaskEn createFromParcel(Parcel in) {
            return new TeachingTaskEn(in);
        }

        @Override
        public TeachingTaskEn[] newArray(int size) {
            return new TeachingTaskEn[size];
        }
    };

    public long getTenant_id() {
        return tenant_id;
    }

    public void setTenant_id(long tenant_id) {
        this.tenant_id = tenant_id;
    }

    public long getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(long plan_id) {
        this.plan_id = plan_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getCreate_by() {
        return create_by;
    }

    /**
     * Takes a boxed Long and unboxes it into the primitive field.
     */
    public void setCreate_by(Long create_by) {
        this.create_by = create_by;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValid_time_end() {
        return valid_time_end;
    }

    /**
     * Sets valid_time_end, the same field that getValid_time_end returns.
     */
    public void setVali_time_end(String vali_time_end) {
        this.valid_time_end = vali_time_end;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public boolean isInvalid_confirm() {
        return invalid_confirm;
    }

    public void setInvalid_confirm(boolean invalid_confirm) {
        this.invalid_confirm = invalid_confirm;
    }

}
