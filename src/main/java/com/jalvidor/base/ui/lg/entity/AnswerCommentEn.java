/*
 * Holds an answer's comment count and its first loaded comments, and carries them as a Parcel or
 * through Java serialization. The parcel constructor must read exactly what writeToParcel writes,
 * in the same order: the count first, then the comment list rebuilt through LGCommentEn.CREATOR.
 */
package com.jalvidor.base.ui.lg.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The comments shown under an answer: how many there are in all and the first ones loaded
 * (comment_overview). Parcelable with a fixed field order, and Serializable as part of
 * LGAnswerEn.
 */
public class AnswerCommentEn extends BaseEntity implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    private int total_count;
    private List<LGCommentEn> comment_overview;

    public AnswerCommentEn() {
    }

    protected AnswerCommentEn(Parcel in) {
        this.total_count = in.readInt();
        // A list written as null comes back null, because writeTypedList marks it with -1 and
        // createTypedArrayList returns null for that; an empty list comes back empty.
        this.comment_overview = in.createTypedArrayList(LGCommentEn.CREATOR);
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show in this object.
     */
    public List<LGCommentEn> getCommentList() {
        return comment_overview;
    }

    public void setComment_overview(List<LGCommentEn> comment_overview) {
        this.comment_overview = comment_overview;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total_count);
        dest.writeTypedList(this.comment_overview == null ? null : new ArrayList<>(this.comment_overview));
    }

    public static final Creator<AnswerCommentEn> CREATOR = new Creator<AnswerCommentEn>() {
        @Override
        public AnswerCommentEn createFromParcel(Parcel source) {
            return new AnswerCommentEn(source);
        }

        @Override
        public AnswerCommentEn[] newArray(int size) {
            return new AnswerCommentEn[size];
        }
    };
}
