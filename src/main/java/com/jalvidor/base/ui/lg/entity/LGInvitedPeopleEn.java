/*
 * Carries one invitee's id and name across a Parcel, and the two sides must stay in step.
 * writeToParcel writes the id and then the name, and the Parcel constructor reads them back in
 * that same order. If either side changes alone, the values arrive swapped or shifted. The setters
 * fill an instance before it is sent, and getInvite_name is its only getter.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * A person invited to answer a question: sent when inviting, and listed with the question.
 * Parcelable with a fixed field order, as it travels inside LGProblemEn.
 */
public class LGInvitedPeopleEn extends BaseEntity implements Parcelable {

    private String invitee_id;
    private String invitee_name;

    public LGInvitedPeopleEn() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must be added at
     * the same place in both methods.
     */
    protected LGInvitedPeopleEn(Parcel in) {
        this.invitee_id = in.readString();
        this.invitee_name = in.readString();
    }

    public void setInvitee_id(String invitee_id) {
        this.invitee_id = invitee_id;
    }

    public void setInvitee_name(String invitee_name) {
        this.invitee_name = invitee_name;
    }

    public String getInvite_name() {
        return invitee_name;
    }

    @Override
    public int describeContents() {
        // Zero, because neither field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.invitee_id);
        dest.writeString(this.invitee_name);
    }

    /**
     * The Parcel framework finds this field by name to rebuild instances, including when an
     * enclosing object reads back its list of these.
     */
    public static final Creator<LGInvitedPeopleEn> CREATOR = new Creator<LGInvitedPeopleEn>() {
        @Override
        public LGInvitedPeopleEn createFromParcel(Parcel source) {
            return new LGInvitedPeopleEn(source);
        }

        @Override
        public LGInvitedPeopleEn[] newArray(int size) {
            return new LGInvitedPeopleEn[size];
        }
    };
}
