/*
 * Describes one courseware node inside a course chapter and moves it between Android components as
 * a Parcelable. writeToParcel writes seventeen values and CREATOR reads them back in the same
 * order and with the same primitive widths, so any field added or moved must change both places
 * together. The make_method string is checked against the MAKE_METHOD constants to pick a course
 * style, and equality and hashing rest on chapter_node_id alone. readEnd is never written to the
 * parcel, so a node rebuilt by CREATOR always has it false.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

public class CourseChapterNodeEn extends BaseEntity implements Parcelable {

    /**
     * Courseware type codes, declared out of numeric order; VIDEO = 1 and DOC = 2 agree with the
     * values named in the node_type field comment, but nothing in this class compares node_type
     * with them.
     */
    public static final int COURSE_WARE_TYPE_AUDIO = 4;
    public static final int COURSE_WARE_TYPE_DOC = 2;
    public static final int COURSE_WARE_TYPE_EXAM = 8;
    public static final int COURSE_WARE_TYPE_H5 = 7;
    public static final int COURSE_WARE_TYPE_IMAGE = 5;
    public static final int COURSE_WARE_TYPE_LIVE = 6;

    public static final int COURSE_WARE_TYPE_QUIZ = 3;
    public static final int COURSE_WARE_TYPE_SERIES_COURSE = 10;
    public static final int COURSE_WARE_TYPE_SURVEY = 9;
    public static final int COURSE_WARE_TYPE_VIDEO = 1;
    public static final int COURSE_WARE_TYPE_VIDEO_PRACTICE = 11;
    /**
     * 课程制作方式
     */
    public static final String MAKE_METHOD_KETONGYUN = "ketongyun";
    /**
     * 课程制作方式ddi
     */
    public static final String MAKE_METHOND_DDI = "ddi";
    /**
     * 课程制作方式(scormimport 导入课程
     */
    public static final String MAKE_METHOD_SCORMIMPORT = "scormimport";
    /**
     * 课程制作方式(独立体系
     */
    public static final String MAKE_METHOD_ZHONGOU = "zhongou";
    /**
     * Read-state codes with the same 0/1 shape as the int has_read field; this class never checks
     * has_read against them.
     */
    public static final int STATUS_READ = 1;
    public static final int STATUS_UNREAD = 0;
    public static final Creator<CourseChapterNodeEn> CREATOR = new Creator<CourseChapterNodeEn>() {
        @Override
        public CourseChapterNodeEn createFromParcel(Parcel source) {
            // Starts from the no-argument constructor, so shareable and is_third begin false
            // before being overwritten below.
            CourseChapterNodeEn mCourseChapterNodeEn = new CourseChapterNodeEn();
            // readList appends into the list it is given rather than creating one, so
            // practice_pages must be a fresh non-null list before the list read further down.
            mCourseChapterNodeEn.practice_pages = new ArrayList<ExerciseData.PracticePage>();
            mCourseChapterNodeEn.chapter_node_id = source.readInt();
            mCourseChapterNodeEn.node_name = source.readString();
            mCourseChapterNodeEn.node_id = source.readInt();
            mCourseChapterNodeEn.exercise_data_url = source.readString();
            mCourseChapterNodeEn.node_type = source.readInt();
            mCourseChapterNodeEn.node_url = source.readString();
            mCourseChapterNodeEn.has_read = source.readInt();
            mCourseChapterNodeEn.node_zip_name = source.readString();
            mCourseChapterNodeEn.node_size = source.readLong();
            mCourseChapterNodeEn.pass_time = source.readInt();
            mCourseChapterNodeEn.node_duration = source.readInt();
            // Fills the list created above, using the class loader of PracticePage to resolve each
            // stored item.
            source.readList(mCourseChapterNodeEn.practice_pages, ExerciseData.PracticePage.class.getClassLoader());
            // Booleans travel as ints here: only 1 reads back as true, any other value as false.
            mCourseChapterNodeEn.shareable = source.readInt() == 1;
            mCourseChapterNodeEn.is_third = source.readInt() == 1;
            mCourseChapterNodeEn.make_method = source.readString();
            mCourseChapterNodeEn.already_read_time = source.readInt();
            // pass_state_submit alone is stored as a byte, matching the writeByte at the end of
            // writeToParcel; any non-zero byte reads as true.
            mCourseChapterNodeEn.pass_state_submit = source.readByte() != 0;
            return mCourseChapterNodeEn;
        }

        @Override
        public CourseChapterNodeEn[] newArray(int size) {
            return new CourseChapterNodeEn[size];
        }
    };
    /**
     * 学习进度（秒
     */
    private int already_read_time;
    /**
     * 章节课件编号
     */
    private int chapter_node_id;
    private String exercise_data_url;
    /**
     * 是否已学习
     */
    private int has_read;
    /**
     * 制作方式
     */
    private String make_method;
    /**
     * 课件时长
     */
    private int node_duration;
    /**
     * 课件编号
     */
    private int node_id;
    /**
     * 课件名称
     */
    private String node_name;
    /**
     * 课件大小
     */
    private long node_size;
    /**
     * 章节类型 1:视频 2:文档
     */
    private int node_type;
    /**
     * 课件地址
     */
    private String node_url;
    /**
     * 课件名称
     */
    public String node_zip_name;
    /**
     * 学完后用于流程提交
     */
    private boolean pass_state_submit;
    /**
     * 最低通过学习时间
     */
    private int pass_time;
    /**
     * 练习题
     */
    private ArrayList<ExerciseData.PracticePage> practice_pages;
    /**
     * 是否可以分享
     */
    private boolean shareable = false;
    /**
     * 是否第三方课件
     */
    private boolean is_third = false;
    /**
     * Not part of the parcel layout, so it lives only on this object; a copy built by CREATOR
     * starts false.
     */
    private boolean readEnd;

    public boolean isReadEnd() {
        return readEnd;
    }

    public void setReadEnd(boolean readEnd) {
        this.readEnd = readEnd;
    }

    /**
     * Needed by CREATOR, which builds an empty node and then assigns each field straight from the
     * parcel.
     */
    public CourseChapterNodeEn() {

    }

    public int getChapter_node_id() {
        return chapter_node_id;
    }

    public void setChapter_node_id(int chapter_node_id) {
        this.chapter_node_id = chapter_node_id;
    }

    public String getNode_name() {
        return node_name;
    }

    public void setNode_name(String node_name) {
        this.node_name = node_name;
    }

    public int getNode_id() {
        return node_id;
    }

    public void setNode_id(int node_id) {
        this.node_id = node_id;
    }

    public String getExercise_data_url() {
        return exercise_data_url;
    }

    public void setExercise_data_url(String exercise_data_url) {
        this.exercise_data_url = exercise_data_url;
    }

    public int getNode_type() {
        return node_type;
    }

    public void setNode_type(int node_type) {
        this.node_type = node_type;
    }

    public String getNode_url() {
        return node_url;
    }

    public void setNode_url(String node_url) {
        this.node_url = node_url;
    }

    public int getHas_read() {
        return has_read;
    }

    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    public long getNode_size() {
        return node_size;
    }

    public void setNode_size(long node_size) {
        this.node_size = node_size;
    }

    public int getPass_time() {
        return pass_time;
    }

    public void setPass_time(int pass_time) {
        this.pass_time = pass_time;
    }

    public int getNode_duration() {
        return node_duration;
    }

    public void setNode_duration(int node_duration) {
        this.node_duration = node_duration;
    }

    /**
     * Returns the stored list itself, not a copy; it stays null on a node made with the no-arg
     * constructor until set, while nodes from CREATOR always get a list.
     */
    public ArrayList<ExerciseData.PracticePage> getPractice_pages() {
        return practice_pages;
    }

    public void setPractice_pages(ArrayList<ExerciseData.PracticePage> practice_pages) {
        this.practice_pages = practice_pages;
    }

    public boolean isShareable() {
        return shareable;
    }

    public void setShareable(boolean shareable) {
        this.shareable = shareable;
    }

    public boolean is_third() {
        return is_third;
    }

    public void setIs_third(boolean is_third) {
        this.is_third = is_third;
    }

    public void setAlready_read_time(int already_read_time) {
        this.already_read_time = already_read_time;
    }

    public int getAlready_read_time() {
        return already_read_time;
    }

    public boolean getPassStateSubmit() {
        return pass_state_submit;
    }

    public void setPass_state_submit(boolean pass_state_submit) {
        this.pass_state_submit = pass_state_submit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format and must stay exactly parallel to createFromParcel; for
        // example node_size is the only long and sits between node_zip_name and pass_time on both
        // sides.
        dest.writeInt(chapter_node_id);
        dest.writeString(node_name);
        dest.writeInt(node_id);
        dest.writeString(exercise_data_url);
        dest.writeInt(node_type);
        dest.writeString(node_url);
        dest.writeInt(has_read);
        dest.writeString(node_zip_name);
        dest.writeLong(node_size);
        dest.writeInt(pass_time);
        dest.writeInt(node_duration);
        dest.writeList(this.practice_pages);
        dest.writeInt(shareable ? 1 : 0);
        dest.writeInt(is_third ? 1 : 0);
        dest.writeString(make_method);
        dest.writeInt(already_read_time);
        dest.writeByte((byte) (this.pass_state_submit ? 1 : 0));
    }

    public String getMake_method() {
        return make_method;
    }

    /**
     * Calls equals on the constant, so a null make_method simply yields false; the two checks
     * below follow the same pattern.
     */
    public boolean isDDIPlayerStyle() {
        return MAKE_METHOND_DDI.equals(make_method);
    }

    /**
     * 课程来源是独立体系
     *
     * @return
     */
    public boolean isZhongouCourse() {
        return MAKE_METHOD_ZHONGOU.equals(make_method);
    }

    public boolean isKetongyunCourse() {
        return MAKE_METHOD_KETONGYUN.equals(make_method);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        // Two nodes match when chapter_node_id is equal, whatever their names, URLs or progress;
        // the argument must be a CourseChapterNodeEn for the cast to succeed.
        return getChapter_node_id() == ((CourseChapterNodeEn) obj).getChapter_node_id();
    }

    @Override
    public int hashCode() {
        // Uses chapter_node_id directly so nodes that are equal also hash alike, as hash-based
        // collections require.
        return getChapter_node_id();
    }

}
