/*
 * Holds one feedback record with its reply and moves it between components as a Parcel.
 * writeToParcel writes the seven fields, and the private Parcel constructor, reached only through
 * CREATOR, reads them back in the same order.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * A piece of feedback the user sent and the reply to it (state "1" once handled). Parcelable
 * so the detail screen can take it from an Intent (getParcelableExtra).
 */
public class FeedbackEn extends BaseEntity implements Parcelable {

    public long user_feedback_id;
    public String user_feedback_content;
    public String user_feedback_time;
    public String user_feedback_state;
    public String user_feedback_reply;
    public String user_feedback_reply_man;
    public String user_feedback_reply_time;

    public FeedbackEn() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: a long, then six strings. Reordering either
     * side alone shifts every later field.
     */
    private FeedbackEn(Parcel in) {
        user_feedback_id = in.readLong();
        user_feedback_content = in.readString();
        user_feedback_time = in.readString();
        user_feedback_state = in.readString();
        user_feedback_reply = in.readString();
        user_feedback_reply_man = in.readString();
        user_feedback_reply_time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(user_feedback_id);
        dest.writeString(user_feedback_content);
        dest.writeString(user_feedback_time);
        dest.writeString(user_feedback_state);
        dest.writeString(user_feedback_reply);
        dest.writeString(user_feedback_reply_man);
        dest.writeString(user_feedback_reply_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds a FeedbackEn
     * from a Parcel; newArray only allocates an array of nulls of the asked size.
     */
    public static final Creator<FeedbackEn> CREATOR = new Creator<FeedbackEn>() {
        @Override
        public FeedbackEn createFromParcel(Parcel source) {
            return new FeedbackEn(source);
        }

        @Override
        public FeedbackEn[] newArray(int size) {
            return new FeedbackEn[size];
        }
    };
}
