/*
 * Carries face-collection settings (an enabled flag, a task id, a frequency and a recognition
 * flag) and parcels them. Both parcel methods use the order id, enabled, frequency, recognition,
 * which differs from the order in which the fields are declared. The two methods must stay matched
 * to each other, not to the field list. Booleans are stored as 1 or 0 bytes.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class FaceCollectConfigEn extends BaseEntity implements Parcelable  {

    public boolean face_collect_enabled;
    public int plan_task_id;
    public int face_collect_frequency;
    public boolean face_collect_recognition_enabled;

    public FaceCollectConfigEn(){}

    protected FaceCollectConfigEn(Parcel in) {
        // plan_task_id is read first because writeToParcel writes it first, ahead of
        // face_collect_enabled.
        this.plan_task_id = in.readInt();
        this.face_collect_enabled = in.readByte() != 0;
        this.face_collect_frequency = in.readInt();
        this.face_collect_recognition_enabled = in.readByte() != 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.plan_task_id);
        dest.writeByte(this.face_collect_enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.face_collect_frequency);
        dest.writeByte(this.face_collect_recognition_enabled ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FaceCollectConfigEn> CREATOR = new Creator<FaceCollectConfigEn>() {

        public FaceCollectConfigEn createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        public FaceCollectConfigEn[] newArray(int count) {
            return createArray(count);
        }

        public FaceCollectConfigEn parseParcel(Parcel source) {
            return new FaceCollectConfigEn(source);
        }

        public FaceCollectConfigEn[] createArray(int size) {
            return new FaceCollectConfigEn[size];
        }

    };
}
