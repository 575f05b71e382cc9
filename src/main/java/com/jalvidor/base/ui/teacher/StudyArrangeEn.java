/*
 * Holds one study item: ids, display strings, two long counters, status flags, score fields and a
 * nested PlanIdNameEn, and moves all of it through a Parcel. Serialization is positional:
 * writeToParcel emits 27 values in a fixed order and the Parcel constructor consumes them in the
 * same order, so the two methods must be edited together. Ten fields are public (is_finished,
 * valid_status, valid_click, the six score ints and staff_task_id) and are read or set directly.
 * The rest go through getters and setters, and the score ints and staff_task_id have no accessors
 * at all.
 */
package com.jalvidor.base.ui.teacher;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

public class StudyArrangeEn extends BaseEntity implements Parcelable {
    private long item_id;//项目id
    private String item_name;//项目名称
    private String item_img_url;//项目图片
    private String item_type;//项目类型
    private String guid;//guid
    private long to_begin_seconds;//开始时间
    private long to_expire_seconds;//结束时间
    private boolean is_new;//是否新完成
    private boolean is_elective;//是否选修
    private boolean is_fail;//是否学习失败
    public boolean is_finished;//是否已完成
    private String task_source;//任务来源、分类
    private boolean is_pass;//是否通过
    public String valid_status;//有效状态
    private String valid_time;//有效时间
    public boolean valid_click;//有效时间处是否可点
    private String valid_time_start;//有效时间开始
    private String valid_time_end;//有效时间结束
    private boolean exam_unchecked;//true，有待老师批阅
    /**
     * These score ints default to 0 when unset. Each is parceled with writeInt in the order listed
     * here.
     */
    public int objective_score;//客观题评分
    public int subjective_score;//主观题评分
    public int score;//综合评分
    public int objective_total_score; // 客观题总分
    public int subjective_total_score; // 主观题总分
    public int total_score; // 总分
    /**
     * Public int with no accessor, parceled just before the nested plan.
     */
    public int staff_task_id;
    /**
     * A nested Parcelable written with its class name by writeParcelable, so it may be null on
     * either side.
     */
    private PlanIdNameEn plan;

    public StudyArrangeEn() {
    }


    /**
     * Reads strictly in write order. For example, the eighth value is the is_new byte; reading a
     * long there would shift every later field.
     */
    protected StudyArrangeEn(Parcel in) {
        this.item_id = in.readLong();
        this.item_name = in.readString();
        this.item_img_url = in.readString();
        this.item_type = in.readString();
        this.guid = in.readString();
        this.to_begin_seconds = in.readLong();
        this.to_expire_seconds = in.readLong();
        this.is_new = in.readByte() != 0;
        this.is_elective = in.readByte() != 0;
        this.is_fail = in.readByte() != 0;
        this.is_finished = in.readByte() != 0;
        this.task_source = in.readString();
        this.is_pass = in.readByte() != 0;
        this.valid_status = in.readString();
        this.valid_time = in.readString();
        this.valid_click = in.readByte() != 0;
        this.valid_time_start = in.readString();
        this.valid_time_end = in.readString();
        this.exam_unchecked = in.readByte() != 0;
        this.objective_score = in.readInt();
        this.subjective_score = in.readInt();
        this.score = in.readInt();
        this.objective_total_score = in.readInt();
        this.subjective_total_score = in.readInt();
        this.total_score = in.readInt();
        this.staff_task_id = in.readInt();

        // The class loader of PlanIdNameEn is passed so the Parcel can instantiate the type named
        // in the stream. A plan written as null comes back as null.
        this.plan = in.readParcelable(PlanIdNameEn.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.item_id);
        dest.writeString(this.item_name);
        dest.writeString(this.item_img_url);
        dest.writeString(this.item_type);
        dest.writeString(this.guid);
        dest.writeLong(this.to_begin_seconds);
        dest.writeLong(this.to_expire_seconds);
        // Each boolean goes out as one byte, 1 or 0, and the constructor maps any nonzero byte
        // back to true.
        dest.writeByte((byte) (this.is_new ? 1 : 0));
        dest.writeByte((byte) (this.is_elective ? 1 : 0));
        dest.writeByte((byte) (this.is_fail ? 1 : 0));
        dest.writeByte((byte) (this.is_finished ? 1 : 0));
        dest.writeString(this.task_source);
        dest.writeByte((byte) (this.is_pass ? 1 : 0));
        dest.writeString(this.valid_status);
        dest.writeString(this.valid_time);
        dest.writeByte((byte) (this.valid_click ? 1 : 0));
        dest.writeString(this.valid_time_start);
        dest.writeString(this.valid_time_end);
        dest.writeByte((byte) (this.exam_unchecked ? 1 : 0));
        // Scores go out in a fixed sequence: objective, subjective, combined, then the three
        // totals. The constructor reads them in the same sequence, so reordering only one side
        // swaps scores silently.
        dest.writeInt(this.objective_score);
        dest.writeInt(this.subjective_score);
        dest.writeInt(this.score);
        dest.writeInt(this.objective_total_score);
        dest.writeInt(this.subjective_total_score);
        dest.writeInt(this.total_score);
        dest.writeInt(this.staff_task_id);
        // Passing flags on gives the nested object the same write flags as this one.
        dest.writeParcelable(this.plan, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StudyArrangeEn> CREATOR = new Parcelable.Creator<StudyArrangeEn>() {
        @Override
        public StudyArrangeEn createFromParcel(Parcel in) {
            return new StudyArrangeEn(in);
        }

        @Override
        public StudyArrangeEn[] newArray(int size) {
            return new StudyArrangeEn[size];
        }
    };

    public long getItem_id() {
        return item_id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getItem_img_url() {
        return item_img_url;
    }

    public void setItem_img_url(String item_img_url) {
        this.item_img_url = item_img_url;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public long getTo_begin_seconds() {
        return to_begin_seconds;
    }

    public void setTo_begin_seconds(long to_begin_seconds) {
        this.to_begin_seconds = to_begin_seconds;
    }

    public long getTo_expire_seconds() {
        return to_expire_seconds;
    }

    public void setTo_expire_seconds(long to_expire_seconds) {
        this.to_expire_seconds = to_expire_seconds;
    }

    /**
     * These boolean getters carry the field's own name, such as is_new() rather than isIs_new().
     * That differs from isValid_click and isExam_unchecked below.
     */
    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    public boolean is_elective() {
        return is_elective;
    }

    public void setIs_elective(boolean is_elective) {
        this.is_elective = is_elective;
    }

    public boolean is_fail() {
        return is_fail;
    }

    public void setIs_fail(boolean is_fail) {
        this.is_fail = is_fail;
    }

    public boolean is_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public String getTask_source() {
        return task_source;
    }

    public void setTask_source(String task_source) {
        this.task_source = task_source;
    }

    public boolean is_pass() {
        return is_pass;
    }

    public void setIs_pass(boolean is_pass) {
        this.is_pass = is_pass;
    }

    public String getValid_status() {
        return valid_status;
    }

    public void setValid_status(String valid_status) {
        this.valid_status = valid_status;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public boolean isValid_click() {
        return valid_click;
    }

    public void setValid_click(boolean valid_click) {
        this.valid_click = valid_click;
    }

    public String getValid_time_start() {
        return valid_time_start;
    }

    public void setValid_time_start(String valid_time_start) {
        this.valid_time_start = valid_time_start;
    }

    public String getValid_time_end() {
        return valid_time_end;
    }

    public void setValid_time_end(String valid_time_end) {
        this.valid_time_end = valid_time_end;
    }

    public boolean isExam_unchecked() {
        return exam_unchecked;
    }

    public void setExam_unchecked(boolean exam_unchecked) {
        this.exam_unchecked = exam_unchecked;
    }

    public PlanIdNameEn getPlan() {
        return plan;
    }

    public void setPlan(PlanIdNameEn plan) {
        this.plan = plan;
    }


}
