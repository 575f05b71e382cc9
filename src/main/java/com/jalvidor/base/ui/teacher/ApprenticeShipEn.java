/*
 * A plain holder of five strings, read and written through getters and setters, that can cross
 * Android component boundaries as a Parcel. writeToParcel and the protected Parcel constructor are
 * a matched pair: the constructor must read the strings in exactly the order they were written.
 * CREATOR is the static hook the Parcel machinery calls to rebuild instances. Because the only
 * declared constructor takes a Parcel, Java generates no no-argument constructor for this class.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class ApprenticeShipEn extends BaseEntity implements Parcelable{

    private String apprenticeship;
    private String tutor_img;
    private String tutor_name;
    private String learner_img;
    private String learner_name;


    public String getApprenticeship() {
        return apprenticeship;
    }

    public void setApprenticeship(String apprenticeship) {
        this.apprenticeship = apprenticeship;
    }

    public String getTutor_img() {
        return tutor_img;
    }

    public void setTutor_img(String tutor_img) {
        this.tutor_img = tutor_img;
    }

    public String getTutor_name() {
        return tutor_name;
    }

    public void setTutor_name(String tutor_name) {
        this.tutor_name = tutor_name;
    }

    public String getLearner_img() {
        return learner_img;
    }

    public void setLearner_img(String learner_img) {
        this.learner_img = learner_img;
    }

    public String getLearner_name() {
        return learner_name;
    }

    public void setLearner_name(String learner_name) {
        this.learner_name = learner_name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (apprenticeship, tutor image, tutor name, learner image, learner name) is the
        // wire layout. Swapping two lines here without swapping the reads puts one string into
        // another field, with no error.
        dest.writeString(this.apprenticeship);
        dest.writeString(this.tutor_img);
        dest.writeString(this.tutor_name);
        dest.writeString(this.learner_img);
        dest.writeString(this.learner_name);
    }

    /**
     * Mirrors writeToParcel field for field, and a string written as null is read back as null.
     */
    protected ApprenticeShipEn(Parcel in) {
        this.apprenticeship = in.readString();
        this.tutor_img = in.readString();
        this.tutor_name = in.readString();
        this.learner_img = in.readString();
        this.learner_name = in.readString();
    }

    public static final Parcelable.Creator<ApprenticeShipEn> CREATOR = new Parcelable.Creator<ApprenticeShipEn>() {
        @Override
        public ApprenticeShipEn createFromParcel(Parcel source) {
            return new ApprenticeShipEn(source);
        }

        @Override
        public ApprenticeShipEn[] newArray(int size) {
            return new ApprenticeShipEn[size];
        }
    };
}
