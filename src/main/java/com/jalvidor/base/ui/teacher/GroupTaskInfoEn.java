/*
 * Carries a name, a lock flag and a list of StudyArrangeEn entries, and serializes them to a
 * Parcel in that order. The nested list is flattened with writeTypedList, so each StudyArrangeEn
 * writes itself, and it is rebuilt with StudyArrangeEn.CREATOR. The public no-argument constructor
 * allows creation outside parceling. Since name and group_has_lock are public, callers can bypass
 * the setters.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class GroupTaskInfoEn extends BaseEntity implements Parcelable{
    public String name;
    public boolean group_has_lock;
    private List<StudyArrangeEn> task_info;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // The boolean is stored as one byte, 1 for true and 0 for false. The reader treats any
        // nonzero byte as true.
        dest.writeByte(this.group_has_lock ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.task_info);
    }

    public GroupTaskInfoEn() {
    }

    protected GroupTaskInfoEn(Parcel in) {
        this.name = in.readString();
        this.group_has_lock = in.readByte() != 0;
        // Must use the element type's CREATOR. A list written as null by writeTypedList comes back
        // as null, not as an empty list.
        this.task_info = in.createTypedArrayList(StudyArrangeEn.CREATOR);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGroup_has_lock() {
        return group_has_lock;
    }

    public void setGroup_has_lock(boolean group_has_lock) {
        this.group_has_lock = group_has_lock;
    }

    public List<StudyArrangeEn> getTask_info() {
        return task_info;
    }

    public void setTask_info(List<StudyArrangeEn> task_info) {
        this.task_info = task_info;
    }

    public static final Creator<GroupTaskInfoEn> CREATOR = new Creator<GroupTaskInfoEn>() {
        @Override
        public GroupTaskInfoEn createFromParcel(Parcel source) {
            return new GroupTaskInfoEn(source);
        }

        @Override
        public GroupTaskInfoEn[] newArray(int size) {
            return new GroupTaskInfoEn[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
