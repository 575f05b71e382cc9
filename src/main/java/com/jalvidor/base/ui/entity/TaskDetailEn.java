/*
 * Carries one plan's details and its task list between Android components through a Parcel.
 * writeToParcel writes the nine string fields and then my_task_items, and the Parcel constructor
 * reads them back in the same order, so a new field must go into both at the same position. The
 * nested TaskItem parcels each list entry the same way and defines equality and ordering by
 * task_id alone.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TaskDetailEn extends ValidEn implements Parcelable {
    public String plan_id;
    public String plan_name;
    public String plan_type;
    public String end_time;
    public String status;
    public String experience;
    public String gold;
    public String plan_img_url;
    public String training_type_code_name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.plan_id);
        dest.writeString(this.plan_name);
        dest.writeString(this.plan_type);
        dest.writeString(this.end_time);
        dest.writeString(this.status);
        dest.writeString(this.experience);
        dest.writeString(this.gold);
        dest.writeString(this.plan_img_url);
        dest.writeString(this.training_type_code_name);
        // The typed list goes last; a null list is written as null and read back as null.
        dest.writeTypedList(this.my_task_items);
    }

    public TaskDetailEn() {
    }

    protected TaskDetailEn(Parcel in) {
        this.plan_id = in.readString();
        this.plan_name = in.readString();
        this.plan_type = in.readString();
        this.end_time = in.readString();
        this.status = in.readString();
        this.experience = in.readString();
        this.gold = in.readString();
        this.plan_img_url = in.readString();
        this.training_type_code_name = in.readString();
        // Relies on TaskItem.CREATOR to rebuild each entry, which matches the writeTypedList call
        // in writeToParcel.
        this.my_task_items = in.createTypedArrayList(TaskItem.CREATOR);
    }

    /**
     * The Android framework uses this to rebuild instances; newArray only allocates an empty array
     * of the given size.
     */
    public static final Parcelable.Creator<TaskDetailEn> CREATOR = new Parcelable.Creator<TaskDetailEn>() {
        @Override
        public TaskDetailEn createFromParcel(Parcel source) {
            return new TaskDetailEn(source);
        }

        @Override
        public TaskDetailEn[] newArray(int size) {
            return new TaskDetailEn[size];
        }
    };

    /**
     * One task inside a plan, parceled on its own: each field is written and read in the same
     * sequence.
     */
    public static class TaskItem extends ValidEn implements Parcelable, Comparable<TaskItem> {
        public long task_id;
        public String task_img_url;
        public String task_name;
        public String task_type;

        public boolean is_lock;//锁定
        public int finish_count = 0;//完成度
        public String pass_state;//考试相关---（passed“通过”,failed“未通过”）
        public int progress_current_count;//问卷相关----当前要显示的题目的索引
        public int progress_total_count;//问卷相关-----题目总数
        public String progress_name;//问卷相关
        public int show_score;//是否显示分数

        /**
         * The first four name task types and the last two name pass_state values; the fields are
         * plain strings, so nothing forces a match.
         */
        public static final String TYPE_EXAM = "exam";//考试
        public static final String TYPE_SOLUTION = "solution";//编程
        public static final String TYPE_COURSE = "course";//课程
        public static final String TYPE_SURVEY = "survey";//问卷
        public static final String TYPE_PASS_PASSED = "passed";//考试通过
        public static final String TYPE_PASS_FAILED = "failed";//考试未通过

        /**
         * Two items are equal when their task_id values match, and no other field is compared.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) return false;
            return this.task_id == ((TaskItem) obj).task_id;
        }

        @Override
        public int compareTo(TaskItem another) {
            // Returns -1 when this task_id is smaller and 1 otherwise, so sorting puts items in
            // ascending task_id order.
            return this.task_id < another.task_id ? -1 : 1;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.task_id);
            dest.writeString(this.task_img_url);
            dest.writeString(this.task_name);
            dest.writeString(this.task_type);
            // Each boolean goes in as one byte, 1 for true and 0 for false, and the reader treats
            // any non-zero byte as true.
            dest.writeByte(this.is_lock ? (byte) 1 : (byte) 0);
            dest.writeInt(this.finish_count);
            dest.writeString(this.pass_state);
            dest.writeInt(this.progress_current_count);
            dest.writeInt(this.progress_total_count);
            dest.writeString(this.progress_name);
            dest.writeInt(this.show_score);
        }

        public TaskItem() {
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them; swapping two reads of the
         * same type would silently mix their values.
         */
        protected TaskItem(Parcel in) {
            this.task_id = in.readLong();
            this.task_img_url = in.readString();
            this.task_name = in.readString();
            this.task_type = in.readString();
            this.is_lock = in.readByte() != 0;
            this.finish_count = in.readInt();
            this.pass_state = in.readString();
            this.progress_current_count = in.readInt();
            this.progress_total_count = in.readInt();
            this.progress_name = in.readString();
            this.show_score = in.readInt();
        }

        public static final Parcelable.Creator<TaskItem> CREATOR = new Parcelable.Creator<TaskItem>() {
            @Override
            public TaskItem createFromParcel(Parcel source) {
                return new TaskItem(source);
            }

            @Override
            public TaskItem[] newArray(int size) {
                return new TaskItem[size];
            }
        };
    }

    /**
     * The task list for this plan, parceled last by both the write and the read.
     */
    public ArrayList<TaskItem> my_task_items;

}
