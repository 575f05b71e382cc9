/*
 * Filled through setTasks and setUsers as the screens go by, then passed along as a Parcel. Tasks
 * go out as a typed list of SimpleTaskEn, read back with SimpleTaskEn.CREATOR. Users follow as a
 * generic list of boxed Long values. A field added to one side must be added at the same place on
 * the other.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A training plan being assigned by a master, built up over the assignment screens: the tasks
 * chosen, then the users (ids) who get them. Parcelable with a fixed field order.
 */
public class TrainingPlanPublishEn extends BaseEntity implements Parcelable {

    private List<SimpleTaskEn> tasks;
    private List<Long> users;

    public TrainingPlanPublishEn() {
    }

    protected TrainingPlanPublishEn(Parcel in) {
        // Pairs with writeTypedList. A null tasks list is written as a count of -1 and comes back
        // as null.
        this.tasks = in.createTypedArrayList(SimpleTaskEn.CREATOR);
        // readList needs an existing list to fill, so one is made first. A null users list is
        // written as -1, reads back as nothing, and so arrives as an empty list rather than null.
        this.users = new ArrayList<>();
        in.readList(this.users, Long.class.getClassLoader());
    }

    public List<SimpleTaskEn> getTasks() {
        return tasks;
    }

    public void setTasks(List<SimpleTaskEn> tasks) {
        this.tasks = tasks;
    }

    public void setUsers(List<Long> users) {
        this.users = users;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.tasks);
        // Must stay after the tasks list, matching the read order.
        dest.writeList(this.users);
    }

    public static final Creator<TrainingPlanPublishEn> CREATOR = new Creator<TrainingPlanPublishEn>() {
        @Override
        public TrainingPlanPublishEn createFromParcel(Parcel source) {
            return new TrainingPlanPublishEn(source);
        }

        @Override
        public TrainingPlanPublishEn[] newArray(int size) {
            return new TrainingPlanPublishEn[size];
        }
    };
}
