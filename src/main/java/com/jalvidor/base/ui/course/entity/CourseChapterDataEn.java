/*
 * Holds one chapter's id, name, ordered list of chapter nodes and two flags, one for dragging on
 * first learn and one for face recognition. It is passed as a Parcelable: writeToParcel writes the
 * fields in a set order, and CREATOR builds a fresh instance and reads them back in that same
 * order, setting the private fields directly.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

public class CourseChapterDataEn extends BaseEntity implements Parcelable {
    private String chapter_id;
    private String chapter_name;
    public boolean has_face_recognition;
    /**
     * Starts as an empty list, which CREATOR relies on because readList adds into the existing
     * list instead of replacing it.
     */
    private ArrayList<CourseChapterNodeEn> chapter_nodes = new ArrayList<>();
    private boolean first_learn_allow_drag;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapter_id);
        dest.writeString(chapter_name);
        // writeList writes each node with its class name; a null list is written as -1 and comes
        // back as an empty list, since the reader fills the list the new instance already has.
        dest.writeList(chapter_nodes);
        dest.writeByte((byte) (first_learn_allow_drag ? 1 : 0));
        dest.writeByte((byte) (has_face_recognition ? 1 : 0));
    }

    public static final Creator<CourseChapterDataEn> CREATOR = new Creator<CourseChapterDataEn>() {
        @Override
        public CourseChapterDataEn createFromParcel(Parcel in) {
            CourseChapterDataEn data = new CourseChapterDataEn();
            data.chapter_id = in.readString();
            data.chapter_name = in.readString();
            in.readList(data.chapter_nodes, CourseChapterNodeEn.class.getClassLoader());
            // The two flags are read in the order written, drag first, then face recognition;
            // swapping one side alone would swap their values.
            data.first_learn_allow_drag = in.readByte() != 0;
            data.has_face_recognition = in.readByte() != 0;
            return data;
        }

        @Override
        public CourseChapterDataEn[] newArray(int size) {
            return new CourseChapterDataEn[size];
        }
    };

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public ArrayList<CourseChapterNodeEn> getChapter_nodes() {
        return chapter_nodes;
    }

    /**
     * Passing null leaves chapter_nodes null, and getChapter_nodes then returns null as is.
     */
    public void setChapter_nodes(ArrayList<CourseChapterNodeEn> chapter_nodes) {
        this.chapter_nodes = chapter_nodes;
    }

    public boolean isFirst_learn_allow_drag() {
        return first_learn_allow_drag;
    }

    public void setFirst_learn_allow_drag(boolean first_learn_allow_drag) {
        this.first_learn_allow_drag = first_learn_allow_drag;
    }

    public boolean isHas_face_recognition() {
        return has_face_recognition;
    }

    public void setHas_face_recognition(boolean has_face_recognition) {
        this.has_face_recognition = has_face_recognition;
    }
}
