package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

/**
 * One rated dimension of an evaluation: in a template it has a name and its maximum score (the
 * number of stars); in a submitted evaluation it carries the user's score. Parcelable with a
 * fixed field order, as it travels inside CourseEvaluateTemplateEn.
 */
public class CourseEvaluateDimenEn extends BaseEntity implements Parcelable {

    /**
     * Boxed so it can be null. writeValue and readValue carry that null through a parcel.
     */
    private Integer dimension_id;
    private String dimension_name;
    private int dimension_score;
    /**
     * A float, unlike the whole-number maximum in dimension_score.
     */
    private float user_score;

    public CourseEvaluateDimenEn() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: id, name, score, user score. Changing
     * one side means changing the other.
     */
    protected CourseEvaluateDimenEn(Parcel in) {
        this.dimension_id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.dimension_name = in.readString();
        this.dimension_score = in.readInt();
        this.user_score = in.readFloat();
    }

    public Integer getDimension_id() {
        return dimension_id;
    }

    public void setDimension_id(Integer dimension_id) {
        this.dimension_id = dimension_id;
    }

    public String getDimension_name() {
        return dimension_name;
    }

    public int getDimension_score() {
        return dimension_score;
    }

    public void setUser_score(float user_score) {
        this.user_score = user_score;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag, so a null id comes back as null.
        dest.writeValue(this.dimension_id);
        dest.writeString(this.dimension_name);
        dest.writeInt(this.dimension_score);
        dest.writeFloat(this.user_score);
    }

    public static final Creator<CourseEvaluateDimenEn> CREATOR = new Creator<CourseEvaluateDimenEn>() {
        @Override
        public CourseEvaluateDimenEn createFromParcel(Parcel source) {
            return new CourseEvaluateDimenEn(source);
        }

        @Override
        public CourseEvaluateDimenEn[] newArray(int size) {
            return new CourseEvaluateDimenEn[size];
        }
    };
}
