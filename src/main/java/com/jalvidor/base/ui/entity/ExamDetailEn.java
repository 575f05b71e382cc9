/*
 * Holds one quiz's details and the user's attempt state, derives failed, passed and reward flags
 * from them, and carries the whole object through Android Parcels. writeToParcel first lets
 * ValidEn write its own fields, then writes this class's fields in a fixed order. The Parcel
 * constructor reads them back in that same order, so any added field must go into both methods at
 * the same position. Booleans travel as single bytes and nested objects as Parcelables.
 * face_collect is not written to or read from the Parcel.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ExamDetailEn extends ValidEn implements Parcelable {
    public long quiz_id;
    public int plan_type;
    public int arrange;
    public String name;
    public String img_url;
    public int staff_count;
    public int  time;
    public int exercise_count;
    public String standard;
    public int try_count;
    public int have_try_count;
    public int rest_chance;
    public int pass_status;
    public int finish_status;
    public int reward_coin;
    public int reward_exp;
    public double reward_credit;
    public boolean contain_subjective;
    public ExamSource source;
    public boolean is_need_arrange_button;
    public boolean has_Face;
    public boolean face_recognition_enabled;
    public FaceCollectConfigEn face_collect;


    public Plan plan;

    public int show_score;


    // 是否挂科
    public boolean isFailure() {
        // Failed means finished (finish_status 1) with pass_status 0. An unfinished attempt
        // (finish_status 0) is neither failed nor passed.
        return finish_status == 1 && pass_status == 0;
    }

    // 是否及格
    public boolean isPassed() {
        return finish_status == 1 && pass_status == 1;
    }

    // 是否有奖励
    public boolean hasReward() {
        // True if any one reward is positive. For example, coin 0, exp 0 and credit 0.5 give true,
        // while all zero gives false.
        return reward_credit > 0 || reward_coin > 0 || reward_exp > 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields come first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.quiz_id);
        dest.writeInt(this.plan_type);
        dest.writeInt(this.arrange);
        dest.writeString(this.name);
        dest.writeString(this.img_url);
        dest.writeInt(this.staff_count);
        dest.writeInt(this.time);
        dest.writeInt(this.exercise_count);
        dest.writeString(this.standard);
        dest.writeInt(this.try_count);
        dest.writeInt(this.have_try_count);
        dest.writeInt(this.rest_chance);
        dest.writeInt(this.pass_status);
        dest.writeInt(this.finish_status);
        dest.writeInt(this.reward_coin);
        dest.writeInt(this.reward_exp);
        dest.writeDouble(this.reward_credit);
        // Written as 1 or 0; on reading, any nonzero byte counts as true.
        dest.writeByte(this.contain_subjective ? (byte) 1 : (byte) 0);
        // source and plan sit between contain_subjective and the three trailing booleans, and the
        // constructor reads them at that same position.
        dest.writeParcelable(this.source, flags);
        dest.writeParcelable(this.plan, flags);
        dest.writeByte(this.is_need_arrange_button ? (byte) 1 : (byte) 0);
        dest.writeByte(this.has_Face ? (byte) 1 : (byte) 0);
        dest.writeByte(this.face_recognition_enabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.show_score);
    }

    public ExamDetailEn() {
    }

    protected ExamDetailEn(Parcel in) {
        super(in);
        this.quiz_id = in.readLong();
        this.plan_type = in.readInt();
        this.arrange = in.readInt();
        this.name = in.readString();
        this.img_url = in.readString();
        this.staff_count = in.readInt();
        this.time = in.readInt();
        this.exercise_count = in.readInt();
        this.standard = in.readString();
        this.try_count = in.readInt();
        this.have_try_count = in.readInt();
        this.rest_chance = in.readInt();
        this.pass_status = in.readInt();
        this.finish_status = in.readInt();
        this.reward_coin = in.readInt();
        this.reward_exp = in.readInt();
        this.reward_credit = in.readDouble();
        this.contain_subjective = in.readByte() != 0;
        // Each nested object is read with its own class's loader so that its CREATOR can be found.
        this.source = in.readParcelable(ExamSource.class.getClassLoader());
        this.plan = in.readParcelable(Plan.class.getClassLoader());
        this.is_need_arrange_button = in.readByte() != 0;
        this.has_Face = in.readByte() != 0;
        this.face_recognition_enabled = in.readByte() != 0;
        this.show_score = in.readInt();
    }

    public static final Creator<ExamDetailEn> CREATOR = new Creator<ExamDetailEn>() {

        public ExamDetailEn createFromParcel(Parcel source) {
            // createFromParcel and newArray delegate to parseParcel and createArray.
            return parseParcel(source);
        }

        public ExamDetailEn[] newArray(int count) {
            return createArray(count);
        }

        public ExamDetailEn parseParcel(Parcel source) {
            return new ExamDetailEn(source);
        }

        public ExamDetailEn[] createArray(int size) {
            return new ExamDetailEn[size];
        }

    };


}
