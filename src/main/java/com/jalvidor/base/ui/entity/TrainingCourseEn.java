/*
 * Describes one training plan with its schedule, application counts, rewards and evaluation state,
 * plus a list of TrainingCourseItem sessions that each hold chapter node lists. Both classes are
 * Parcelable. Each writes its fields in a fixed sequence that differs from declaration order and
 * reads them back in that same sequence, so a new field must be added at matching positions in
 * both. isCanApply works out whether applying is open from the expiry flag and the approved count.
 */
package com.jalvidor.base.ui.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;

import java.util.ArrayList;

public class TrainingCourseEn extends ValidEn implements Parcelable {

    public String plan_id;//计划id
    public int plan_type;//计划类型 (0必修、1选修)
    public String name;//名称
    public String training_start_time;//培训开始时间
    public String training_end_time;//培训结束时间
    public String description;//描述
    public String img_url;//封面地址
    /**
     * Parceled with writeStringArray and rebuilt with createStringArray, so a null array comes
     * back null.
     */
    public String[] tags;//标签
    public int limit_num;//限制人数
    public int apply_num;//报名人数
    /**
     * isCanApply compares audit_num, not apply_num, with limit_num.
     */
    public int audit_num;//审核通过人数
    public int apply_is_expire;
    public int apply_status;//报名状态
    public String apply_end_time;//报名截止时间
    public String principal;//负责人
    public String principal_phone;//负责人联系方式
    public String gold;//获取金币
    public String exp;//获取经验
    public int status;//状态
    public int training_status; //培训状态
    /**
     * The no-argument constructor creates this list empty, and a read from a parcel replaces it.
     */
    public ArrayList<TrainingCourseItem> training_courses;
    public int evaluation_status;//评估状态 (0--未评估，1--已评估)
    public float evaluation_score;//评估成绩
    public boolean watermark_enable;
    public boolean is_lecturer;//是否是讲师
    public String topic_id;
    /**
     * Open only when apply_is_expire is 0 and the approved count is below the limit. With a limit
     * of 30, 29 approved gives true and 30 gives false. A limit of 0 always gives false while
     * audit_num is 0 or more.
     */
    public boolean isCanApply(){
        return apply_is_expire == 0 && audit_num < limit_num;
    }
    /**
     * These are the codes for apply_status; the class stores that int as is and never checks it
     * against them.
     */
    public static final int STATUS_APPLY_NOT_REGISTER = 0;
    public static final int STATUS_APPLY_AUDIT = 1;//审核中
    public static final int STATUS_APPLY_NOT_PASS = 2;//未通过
    public static final int STATUS_APPLY_PASS = 3;//已通过


    //培训状态
    public static final int STATUS_TRAINING_NOT_BEGINNING = 0;// --未开始
    public static final int STATUS_TRAINING_GOING = 1;// --进行中
    public static final int STATUS_TRAINING_DONE = 2;//--已结束

    //评估状态
    public static final int STATUS_EVALUATION_NOT = 0;// --未评估
    public static final int STATUS_EVALUATION_DONE = 1;// --已评估

    //任务类型
    public static final int TYPE_REQUIRED = 0;// --必修
    public static final int TYPE_ELECTIVE = 1;// --选修

    //状态
    public static final int STATUS_FAIL = 0;
    public static final int STATUS_SUCCESS = 1;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.plan_id);
        dest.writeInt(this.plan_type);
        dest.writeString(this.name);
        dest.writeString(this.training_start_time);
        dest.writeString(this.training_end_time);
        dest.writeString(this.description);
        dest.writeString(this.img_url);
        dest.writeStringArray(this.tags);
        dest.writeInt(this.limit_num);
        dest.writeInt(this.apply_num);
        dest.writeInt(this.audit_num);
        dest.writeInt(this.apply_is_expire);
        dest.writeInt(this.apply_status);
        dest.writeString(this.apply_end_time);
        dest.writeString(this.principal);
        dest.writeString(this.principal_phone);
        dest.writeString(this.gold);
        dest.writeString(this.exp);
        dest.writeInt(this.status);
        dest.writeInt(this.training_status);
        dest.writeInt(evaluation_status);
        dest.writeFloat(evaluation_score);
        // One byte, 1 or 0, which the reader treats as true when non-zero.
        dest.writeByte(this.watermark_enable ? (byte) 1 : (byte) 0);
        // The course list is written between the two boolean bytes, out of declaration order, and
        // the constructor reads it at that same position.
        dest.writeTypedList(this.training_courses);
        dest.writeByte(this.is_lecturer ? (byte) 1 : (byte) 0);
        dest.writeString(this.topic_id);
    }

    /**
     * Starts with an empty course list so callers can add to it, while other fields keep their
     * defaults.
     */
    public TrainingCourseEn() {
        this.training_courses = new ArrayList<TrainingCourseItem>();
    }

    /**
     * Reads every value at the position writeToParcel used; reading the course list before
     * watermark_enable, for instance, would shift all later values.
     */
    protected TrainingCourseEn(Parcel in) {
        this.plan_id = in.readString();
        this.plan_type = in.readInt();
        this.name = in.readString();
        this.training_start_time = in.readString();
        this.training_end_time = in.readString();
        this.description = in.readString();
        this.img_url = in.readString();
        this.tags = in.createStringArray();
        this.limit_num = in.readInt();
        this.apply_num = in.readInt();
        this.audit_num = in.readInt();
        this.apply_is_expire = in.readInt();
        this.apply_status = in.readInt();
        this.apply_end_time = in.readString();
        this.principal = in.readString();
        this.principal_phone = in.readString();
        this.gold = in.readString();
        this.exp = in.readString();
        this.status = in.readInt();
        this.training_status = in.readInt();
        this.evaluation_status = in.readInt();
        this.evaluation_score = in.readFloat();
        this.watermark_enable = in.readByte() != 0;
        // Rebuilds each session with TrainingCourseItem.CREATOR; a list written as null comes back
        // null.
        this.training_courses = in.createTypedArrayList(TrainingCourseItem.CREATOR);
        this.is_lecturer = in.readByte() != 0;
        this.topic_id = in.readString();
    }

    /**
     * The framework entry for rebuilding instances from a Parcel; newArray only allocates.
     */
    public static final Creator<TrainingCourseEn> CREATOR = new Creator<TrainingCourseEn>() {
        @Override
        public TrainingCourseEn createFromParcel(Parcel source) {
            return new TrainingCourseEn(source);
        }

        @Override
        public TrainingCourseEn[] newArray(int size) {
            return new TrainingCourseEn[size];
        }
    };

    /**
     * One session of the plan with its times, place, sign state, credit and chapter nodes; it
     * extends BaseEntity rather than ValidEn, so it carries no validity flags.
     */
    public static class TrainingCourseItem extends BaseEntity implements Parcelable {

        public long course_id;
        public String name;//培训名称
        public String lecturer;//培训讲师
        public String training_start_time;//培训开始时间
        public String training_end_time;//培训结束时间
        public String address;//培训地点
        public int training_status;//培训状态
        public int status;//签到
        public double credit;//学分
        public long solution_id;//编程id
        /**
         * All three chapter node lists are parceled with CourseChapterNodeEn.CREATOR.
         */
        public ArrayList<CourseChapterNodeEn> train_before_chapter_nodes;
        public ArrayList<CourseChapterNodeEn> train_after_chapter_nodes;
        public String signing_id;//签到id
        public ArrayList<CourseChapterNodeEn> chapter_nodes;


        /**
         * These repeat the outer training status values 0, 1 and 2.
         */
        public static final int STATUS_TRAINING_NOT_BEGINNING = 0;//未开始
        public static final int STATUS_TRAINING_GOING = 1;//进行中
        public static final int STATUS_TRAINING_DONE = 2;//已完成

        /**
         * The sign, evaluation and absence constants take distinct values 0 to 5, so one int can
         * hold any of them.
         */
        public static final int STATUS_SIGN_NOT = 0;//未签到
        public static final int STATUS_SIGN_WAIT = 1;//待签到
        public static final int STATUS_SIGN_DONE = 2;//已签到

        public static final int STATUS_EVALUATION_WAIT = 3;//待评估
        public static final int STATUS_EVALUATION_DONE = 4;//已评估
        public static final int STATUS_ABSENCE = 5;//缺勤

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.course_id);
            dest.writeString(this.name);
            dest.writeString(this.lecturer);
            dest.writeString(this.training_start_time);
            dest.writeString(this.training_end_time);
            dest.writeString(this.address);
            dest.writeInt(this.training_status);
            dest.writeInt(this.status);
            dest.writeDouble(this.credit);
            // chapter_nodes is written right after credit, ahead of signing_id and solution_id,
            // though it is declared last.
            dest.writeTypedList(this.chapter_nodes);
            dest.writeString(this.signing_id);
            dest.writeLong(this.solution_id);
            dest.writeTypedList(this.train_before_chapter_nodes);
            dest.writeTypedList(this.train_after_chapter_nodes);
        }

        /**
         * Only chapter_nodes starts as an empty list; the before and after lists stay null until
         * set or read from a parcel.
         */
        public TrainingCourseItem() {
            this.chapter_nodes = new ArrayList<CourseChapterNodeEn>();
        }

        /**
         * Reads in the exact write order: a long, five strings, two ints and a double, then the
         * lists and ids interleaved as they were written.
         */
        protected TrainingCourseItem(Parcel in) {
            this.course_id = in.readLong();
            this.name = in.readString();
            this.lecturer = in.readString();
            this.training_start_time = in.readString();
            this.training_end_time = in.readString();
            this.address = in.readString();
            this.training_status = in.readInt();
            this.status = in.readInt();
            this.credit = in.readDouble();
            this.chapter_nodes = in.createTypedArrayList(CourseChapterNodeEn.CREATOR);
            this.signing_id = in.readString();
            this.solution_id = in.readLong();
            this.train_before_chapter_nodes = in.createTypedArrayList(CourseChapterNodeEn.CREATOR);
            this.train_after_chapter_nodes = in.createTypedArrayList(CourseChapterNodeEn.CREATOR);
        }

        public static final Creator<TrainingCourseItem> CREATOR = new Creator<TrainingCourseItem>() {
            @Override
            public TrainingCourseItem createFromParcel(Parcel source) {
                return new TrainingCourseItem(source);
            }

            @Override
            public TrainingCourseItem[] newArray(int size) {
                return new TrainingCourseItem[size];
            }
        };
    }
}
