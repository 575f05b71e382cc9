/*
 * Holds one detail record: a person's name and header URL, a completion flag, a list of
 * StudyArrangeEn items, several numeric ids, a float score, level and time strings, a lock flag
 * and a list of GroupTaskInfoEn groups. Each group again holds StudyArrangeEn items. writeToParcel
 * flattens all of it in a fixed order and passes the two lists to their element types through
 * writeTypedList. The Parcel constructor rebuilds the lists with the element CREATORs.
 * plan_is_finished, valid_time_end, descrip and group_has_lock are public, and plan_is_finished
 * and valid_time_end have no accessors.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * 教学任务group detail
 */

public class TeachTaskDetailEn extends BaseEntity implements Parcelable {
    private String user_name;//徒弟姓名
    private String header_url;//头像url
    public boolean plan_is_finished;//计划是否完成
    private List<StudyArrangeEn> task_info;//项目信息
    /**
     * An int, parceled with writeInt, while the ids below are longs parceled with writeLong. The
     * reader must use the matching width, or all later values shift.
     */
    private int evaluation_id;//id
    private int plan_id;//计划id
    private long learner_id;//学员id
    private long tutor_id;//导师id
    private long plan_teaching_staff_scope_id;
    /**
     * A float, written with writeFloat and read back with readFloat.
     */
    private float score;//评分
    private String level_name;//等级
    public String valid_time_end;//有效截止时间
    public String descrip; // 有效时间说明描述
    public boolean group_has_lock; // true:不可评语评分
    /**
     * Each group nests its own StudyArrangeEn list, so parceling this field parcels a second level
     * of study items.
     */
    private List<GroupTaskInfoEn> group_task_info; // 同时期的其他任务

    /**
     * The accessor is named Description while the field is descrip; both give the same value.
     */
    public String getDescription() {
        return descrip;
    }

    public void setDescription(String descrip) {
        this.descrip = descrip;
    }

    public boolean isGroup_has_lock() {
        return group_has_lock;
    }

    public void setGroup_has_lock(boolean group_has_lock) {
        this.group_has_lock = group_has_lock;
    }

    public List<GroupTaskInfoEn> getGroup_task_info() {
        return group_task_info;
    }

    public void setGroup_task_info(List<GroupTaskInfoEn> group_task_info) {
        this.group_task_info = group_task_info;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHeader_url() {
        return header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

    public List<StudyArrangeEn> getTask_info() {
        return task_info;
    }

    public void setTask_info(List<StudyArrangeEn> task_info) {
        this.task_info = task_info;
    }

    public int getEvaluation_id() {
        return evaluation_id;
    }

    public void setEvaluation_id(int evaluation_id) {
        this.evaluation_id = evaluation_id;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public long getLearner_id() {
        return learner_id;
    }

    public void setLearner_id(long learner_id) {
        this.learner_id = learner_id;
    }

    public long getTutor_id() {
        return tutor_id;
    }

    public void setTutor_id(long tutor_id) {
        this.tutor_id = tutor_id;
    }

    public long getPlan_teaching_staff_scope_id() {
        return plan_teaching_staff_scope_id;
    }

    public void setPlan_teaching_staff_scope_id(long plan_teaching_staff_scope_id) {
        this.plan_teaching_staff_scope_id = plan_teaching_staff_scope_id;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_name);
        dest.writeString(this.header_url);
        dest.writeByte(this.plan_is_finished ? (byte) 1 : (byte) 0);
        // writeTypedList writes the list length and then each element through its own
        // writeToParcel. A null list is recorded as such and read back as null.
        dest.writeTypedList(this.task_info);
        dest.writeInt(this.evaluation_id);
        dest.writeInt(this.plan_id);
        dest.writeLong(this.learner_id);
        dest.writeLong(this.tutor_id);
        dest.writeLong(this.plan_teaching_staff_scope_id);
        dest.writeFloat(this.score);
        dest.writeString(this.level_name);
        dest.writeString(this.valid_time_end);
        dest.writeString(this.descrip);
        dest.writeByte(this.group_has_lock ? (byte) 1 : (byte) 0);
        // The last value written, and the constructor reads it last too.
        dest.writeTypedList(this.group_task_info);
    }

    public TeachTaskDetailEn() {
    }

    /**
     * Reads back in write order. For example, after header_url the next byte is plan_is_finished,
     * then the task list, then the two ints evaluation_id and plan_id.
     */
    protected TeachTaskDetailEn(Parcel in) {
        this.user_name = in.readString();
        this.header_url = in.readString();
        this.plan_is_finished = in.readByte() != 0;
        // Rebuilds each element with StudyArrangeEn.CREATOR, which reads that class's 27-value
        // layout.
        this.task_info = in.createTypedArrayList(StudyArrangeEn.CREATOR);
        this.evaluation_id = in.readInt();
        this.plan_id = in.readInt();
        this.learner_id = in.readLong();
        this.tutor_id = in.readLong();
        this.plan_teaching_staff_scope_id = in.readLong();
        this.score = in.readFloat();
        this.level_name = in.readString();
        this.valid_time_end = in.readString();
        this.descrip = in.readString();
        this.group_has_lock = in.readByte() != 0;
        this.group_task_info = in.createTypedArrayList(GroupTaskInfoEn.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeachTaskDetailEn> CREATOR = new Creator<TeachTaskDetailEn>() {
        @Override
        public TeachTaskDetailEn createFromParcel(Parcel source) {
            return new TeachTaskDetailEn(source);
        }

        @Override
        public TeachTaskDetailEn[] newArray(int size) {
            return new TeachTaskDetailEn[size];
        }
    };
}
