/*
 * Carries one course's details, study state, packaging info and evaluation summary, and moves it
 * between Android components as a Parcelable. writeToParcel writes twenty-nine values and CREATOR
 * reads them back in the same order, including four nested Parcelables and one list, so both sides
 * must change together. is_elective, is_arranged and course_info_html are not in that layout and
 * come back as false, false and null. Equality and hashing depend only on course_id.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.ui.entity.FaceCollectConfigEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.ValidEn;

import java.util.ArrayList;

public class CourseInfoEn extends ValidEn implements Parcelable {

    /**
     * COURSE_PACK = 1 lines up with the packed value in the pack_status field comment, while
     * COURSE_NOT_NEED_PACK uses -1, outside that field's listed 0 to 2 range.
     */
    public static final int COURSE_NOT_NEED_PACK = -1;
    public static final int COURSE_PACK = 1;
    public static final int EVALUATE_DONE = 1;// 已评价
    public static final int EVALUATE_NO_DO = 0;// 未评价

    public static final Creator<CourseInfoEn> CREATOR = new Creator<CourseInfoEn>() {
        @Override
        public CourseInfoEn createFromParcel(Parcel source) {
            // The no-arg constructor first creates non-null labels, plan, completed_in_plan and
            // face_collect; the reads below keep labels but replace the other three with whatever
            // was parcelled.
            CourseInfoEn mCourse = new CourseInfoEn();
            mCourse.status = source.readString();
            mCourse.course_id = source.readLong();
            mCourse.course_name = source.readString();
            mCourse.course_info = source.readString();
            mCourse.star_level = source.readFloat();
            mCourse.thumbnail_url = source.readString();
            mCourse.lecturer_id = source.readInt();
            mCourse.lecturer_name = source.readString();
            mCourse.lastStudyTime = source.readString();
            mCourse.lastStudyCourseWare = source.readString();
            mCourse.is_favor = source.readInt() == 1;
            mCourse.pack_size = source.readLong();
            mCourse.pack_url = source.readString();
            mCourse.pack_status = source.readInt();
            mCourse.course_version = source.readInt();
            mCourse.is_like = source.readInt() == 1;
            mCourse.evaluation_state = source.readInt();
            // readList appends into the list created at field initialisation, so labels must not
            // be null at this point.
            source.readList(mCourse.labels, CourseLabelEn.class.getClassLoader());
            // pass_way has no default, and a null written by writeParcelable reads back as null
            // here.
            mCourse.pass_way = source.readParcelable(PassWay.class.getClassLoader());
            mCourse.is_download = source.readInt() == 1;
            mCourse.is_need_arrange_button = source.readInt() == 1;
            mCourse.need_update_complete_status = source.readInt() == 1;
            // plan and completed_in_plan are both read with the Plan loader in the order they were
            // written; swapping them would exchange the two plans without any error.
            mCourse.plan = source.readParcelable(Plan.class.getClassLoader());
            mCourse.completed_in_plan = source.readParcelable(Plan.class.getClassLoader());
            mCourse.is_order = source.readInt() == 1;
            mCourse.solution_id = source.readLong();
            mCourse.face_collect = source.readParcelable(FaceCollectConfigEn.class.getClassLoader());
            mCourse.evaluation_num = source.readInt();
            // star_level_avg is a long on both sides, unlike star_level, which travels as a float
            // near the top.
            mCourse.star_level_avg = source.readLong();
            return mCourse;
        }

        @Override
        public CourseInfoEn[] newArray(int size) {
            return new CourseInfoEn[size];
        }
    };
    /**
     * 选修课标识
     */
    public boolean is_elective;
    public boolean is_arranged;
    /**
     * Created eagerly so CREATOR can append into it and getLabels returns a list for any new
     * object; getLabels hands out this same list, not a copy.
     */
    public ArrayList<CourseLabelEn> labels = new ArrayList<CourseLabelEn>();
    /**
     * 课程状态 OPEN:开放 HIDDEN_AFTER_STUDY:结课后隐藏 HIDDEN:隐藏
     */
    private String status;
    /**
     * 课程编号
     */
    private long course_id;
    /**
     * 课程名称
     */
    private String course_name;
    /**
     * 课程简介
     */
    private String course_info;
    /**
     * 课程描述
     */
    public String course_info_html;
    /**
     * 课程评分
     */
    private float star_level;
    /**
     * 课程图片
     */
    private String thumbnail_url;
    /**
     * 讲师编号
     */
    private int lecturer_id;
    /**
     * 讲师姓名
     */
    private String lecturer_name;
    /**
     * 上次学习时间
     */
    private String lastStudyTime;
    /**
     * 上次学习的课程
     */
    private String lastStudyCourseWare;
    /**
     * 课程是否收藏
     */
    private boolean is_favor = false;
    /**
     * 是否喜欢
     */
    private boolean is_like = false;
    /**
     * 通过方式
     */
    public PassWay pass_way;
    /**
     * 课程包下载地址
     */
    public String pack_url;
    /**
     * 课程包打包状态：0、未打包，1、打包，2、正在打包
     */
    public int pack_status;
    /**
     * 课程包大小
     */
    public long pack_size;
    /**
     * 课程版本号
     */
    public int course_version;

    /**
     * Non-null defaults, but setPlan can still store null, and a null plan written to the parcel
     * reads back null.
     */
    public Plan plan = new Plan();

    public Plan completed_in_plan = new Plan();
    /**
     * 是否需要强制更新完成状态
     */
    public boolean need_update_complete_status;
    /**
     * 是否已下载
     */
    public boolean is_download = false;
    /**
     * 无排期(直接显示开始学习)， 如果是移动端云直播课件完成预约也会构造课程对象, 构造当前对象， 不显示排期
     */
    public boolean is_need_arrange_button;
    /**
     * 是否订单课程
     */
    public boolean is_order = false;
    //课程评价
    public int evaluation_num = 0;
    public long star_level_avg = 0;
    public int evaluation_state;
    /**
     * Dingding解决方案id
     */
    private long solution_id;
    /**
     * 人脸采集模块
     */
    public FaceCollectConfigEn face_collect = new FaceCollectConfigEn();

    public CourseInfoEn() {

    }

    public ArrayList<CourseLabelEn> getLabels() {
        return labels;
    }

    public boolean getIs_like() {
        return is_like;//* 是否喜欢0:没点赞   1：点赞
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public int getEvaluation_state() {
        return evaluation_state;
    }

    public void setEvaluation_state(int evaluation_state) {
        this.evaluation_state = evaluation_state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_info() {
        return course_info;
    }

    public float getStar_level() {
        return star_level;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public int getLecturer_id() {
        return lecturer_id;
    }

    public void setLecturer_id(int lecturer_id) {
        this.lecturer_id = lecturer_id;
    }

    public String getLecturer_name() {
        return lecturer_name;
    }

    public void setLecturer_name(String lecturer_name) {
        this.lecturer_name = lecturer_name;
    }

    public String getLastStudyTime() {
        return lastStudyTime;
    }

    public void setLastStudyTime(String lastStudyTime) {
        this.lastStudyTime = lastStudyTime;
    }

    public String getLastStudyCourseWare() {
        return lastStudyCourseWare;
    }

    public void setLastStudyCourseWare(String lastStudyCourseWare) {
        this.lastStudyCourseWare = lastStudyCourseWare;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(Plan plan) {
        this.plan = plan;
    }

    public boolean getIs_favor() {
        return is_favor;
    }

    public void setIs_favor(boolean is_favor) {
        this.is_favor = is_favor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeLong(course_id);
        dest.writeString(course_name);
        dest.writeString(course_info);
        dest.writeFloat(star_level);
        dest.writeString(thumbnail_url);
        dest.writeInt(lecturer_id);
        dest.writeString(lecturer_name);
        dest.writeString(lastStudyTime);
        dest.writeString(lastStudyCourseWare);
        dest.writeInt(is_favor ? 1 : 0);
        dest.writeLong(pack_size);
        dest.writeString(pack_url);
        dest.writeInt(pack_status);
        dest.writeInt(course_version);
        dest.writeInt(is_like ? 1 : 0);
        dest.writeInt(evaluation_state);
        dest.writeList(labels);
        // Nested Parcelables are written with flags 0, and each is read back in CREATOR with the
        // class loader of its own type.
        dest.writeParcelable(pass_way, 0);
        dest.writeInt(is_download ? 1 : 0);
        dest.writeInt(is_need_arrange_button ? 1 : 0);
        dest.writeInt(need_update_complete_status ? 1 : 0);
        dest.writeParcelable(plan, 0);
        dest.writeParcelable(completed_in_plan, 0);
        dest.writeInt(is_order ? 1 : 0);
        dest.writeLong(solution_id);
        dest.writeParcelable(face_collect, 0);
        dest.writeInt(evaluation_num);
        dest.writeLong(star_level_avg);
    }

    /**
     * Compares only course_id, and only between objects of exactly the same class, so subclasses
     * never equal this class; hashCode is derived from course_id to match.
     */
    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;
        if (getClass() == object.getClass()) {
            return getCourse_id() == ((CourseInfoEn) object).getCourse_id();
        }
        return false;
    }

    @Override
    public int hashCode() {
        long id = getCourse_id();
        // Folds the 64-bit id into 32 bits by XOR of its halves: id 5 gives 5, while id 4294967301
        // (2^32 + 5) gives 1 ^ 5 = 4.
        return (int) (id ^ (id >>> 32));
    }

    public long getSolution_id() {
        return solution_id;
    }

    public void setSolution_id(long solution_id) {
        this.solution_id = solution_id;
    }
}
