/*
 * Describes one evaluation template, a named set of scoring dimensions, and parcels it as id, name
 * and dimension list in that order. mustFill and min_num are public but are not written to the
 * parcel, so a template rebuilt by CREATOR has them false and 0.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

/**
 * 评分维度
 */
public class CourseEvaluateTemplateEn extends BaseEntity implements Parcelable {
    private int evaluation_id;
    private String evaluation_name;

    public boolean mustFill;
    public int min_num;

    /**
     * Starts as an empty list because createFromParcel appends the parcelled dimensions into this
     * field of a freshly built template.
     */
    private ArrayList<CourseEvaluateDimenEn> dimensions = new ArrayList<CourseEvaluateDimenEn>();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the reads in createFromParcel: int, string, then list.
        dest.writeInt(this.evaluation_id);
        dest.writeString(this.evaluation_name);
        dest.writeList(this.dimensions);
    }

    public CourseEvaluateTemplateEn() {
    }

    public int getEvaluation_id() {
        return evaluation_id;
    }

    public void setEvaluation_id(int evaluation_id) {
        this.evaluation_id = evaluation_id;
    }

    public String getEvaluation_name() {
        return evaluation_name;
    }

    public void setEvaluation_name(String evaluation_name) {
        this.evaluation_name = evaluation_name;
    }

    /**
     * Returns the live list, so changes made by the caller alter this template.
     */
    public ArrayList<CourseEvaluateDimenEn> getDimensions() {
        return dimensions;
    }

    public void setDimensions(ArrayList<CourseEvaluateDimenEn> dimensions) {
        this.dimensions = dimensions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseEvaluateTemplateEn> CREATOR = new Creator<CourseEvaluateTemplateEn>() {
        @Override
        public CourseEvaluateTemplateEn createFromParcel(Parcel source) {
            CourseEvaluateTemplateEn mCourseEvaluateTemplateEn = new CourseEvaluateTemplateEn();
            mCourseEvaluateTemplateEn.evaluation_id = source.readInt();
            mCourseEvaluateTemplateEn.evaluation_name = source.readString();
            source.readList(mCourseEvaluateTemplateEn.dimensions, CourseEvaluateDimenEn.class.getClassLoader());
            return mCourseEvaluateTemplateEn;
        }

        @Override
        public CourseEvaluateTemplateEn[] newArray(int size) {
            return new CourseEvaluateTemplateEn[size];
        }
    };
}
