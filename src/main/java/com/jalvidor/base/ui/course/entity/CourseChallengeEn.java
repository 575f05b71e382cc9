/*
 * Holds one course challenge's learning progress, pass rules, rewards and exam links, read and
 * changed through getters and setters. State is kept as integer codes, and the hasFinish checks
 * compare read_state numerically against those codes, so their meaning depends on the codes
 * keeping their current values. It can be passed as a Parcelable: the Parcel constructor reads
 * back the same sequence writeToParcel writes, including inherited ValidEn fields (is_finished,
 * is_pass and the valid_ fields), so both sides must change together.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalvidor.base.ui.entity.ValidEn;

public class CourseChallengeEn extends ValidEn implements Parcelable {
    //阅读状态
    public static final int READ_STATE_UNDO = 0;
    /**
     * Together with the constants further down, some codes share a value: READ_STATE_PASS and
     * READ_STATE_NO_CHALLENGE are both 2, and READ_STATE_UNDO and READ_STATE_UNSTART are both 0,
     * so a read_state value alone cannot tell those names apart.
     */
    public static final int READ_STATE_PASS = 2;
    public static final int READ_STATE_CHALLENGE_FAIL = 4;
    public static final int READ_STATE_NO_EXAM = 5;
    public static final int READ_STATE_EXAM = 6;
    public static final int READ_STATE_SUC = 7;
    public static final int READ_STATE_FAIL = 8;
    public static final int READ_STATE_EXAM_UNCHECKED = 10;

    //学习类型
    private int learning_type;
    /**
     * Learning-type codes for learning_type; a third code, LEARN_TYPE_ONE = 3, is declared further
     * down.
     */
    public static final int LEARN_TYPE_REPEART = 1;
    public static final int LEARN_TYPE_CONTINUTE = 2;

    //通过类型
    private int pass_type;
    /**
     * pass_type holds one of the PASS_TYPE_ codes and pass_state one of the PASS_STATE_ codes; no
     * setter checks the value against them.
     */
    private int pass_state;

    /**
     * Overall and per-day counters of learning runs, stored exactly as set from outside with no
     * check that finished counts stay within totals.
     */
    private int total_learn_num;
    private int finish_learn_num;
    private int today_learn_num;
    private int today_finish_num;

    //其他
    private int reward_coin;
    private int reward_exp;
    private double reward_credit;
    private long to_begin;
    private long to_expire;
    private int last_point;
    private int chapter_count;
    private int chapter_read_count;
    private int read_state;
    private String remark;
    private String name;

    /**
     * Either array may be null in memory; after a parcel round trip a null array comes back as an
     * empty one, because writeToParcel sends length 0 and an empty array for null.
     */
    private String[] finish_learn_date;
    private String[] fail_learn_date;

    public CourseChallengeEn() {
    }

    /**
     * hasExamConfig treats any non-null quiz as an exam being set up.
     */
    private CourseExam quiz;
    public static final int PASS_TYPE_NONE = 0;

    public static final int LEARN_TYPE_ONE = 3;

    public static final int READ_STATE_READING = 1;
    /**
     * READ_STATE_DOING has the same value as READ_STATE_READING, so either name gives the same
     * result when compared with read_state.
     */
    public static final int READ_STATE_DOING = 1;

    /**
     * Pass-state codes skip 3; PASS_STATE_FAILED is 4.
     */
    public static final int PASS_STATE_UNSTART = 0;
    public static final int PASS_STATE_DOING = 1;
    public static final int PASS_STATE_COMPLETE = 2;
    public static final int PASS_STATE_FAILED = 4;

    public static final int READ_STATE_UNSTART = 0;
    public boolean finish_state;

    /**
     * True for any read_state above READ_STATE_READING (1): e.g. 2 (READ_STATE_PASS) or 7 gives
     * true, while 0 or 1 gives false; unknown codes follow the same numeric test.
     */
    public boolean hasFinishStudy() {
        return read_state > READ_STATE_READING;
    }

    /**
     * True only for read_state above READ_STATE_CHALLENGE_FAIL (4), so among the declared codes 5,
     * 6, 7, 8 and 10; a failed challenge (4) or anything lower counts as not finished.
     */
    public boolean hasFinishTrain() {
        return read_state > READ_STATE_CHALLENGE_FAIL;
    }

    /**
     * Any pass_type other than PASS_TYPE_NONE (0) counts as configured, including values outside
     * the PASS_TYPE_ constants.
     */
    public boolean hasPassConfig() {
        return pass_type != PASS_TYPE_NONE;
    }

    public boolean hasExamConfig() {
        return quiz != null;
    }

    public static final int PASS_TYPE_REVIEW = 1;
    public static final int PASS_TYPE_PRACTICE = 2;
    public static final int PASS_TYPE_SCENE = 3;
    public static final int PASS_TYPE_MEMORY = 4;

    public static final int READ_STATE_NO_CHALLENGE = 2;
    public static final int READ_STATE_CHALLENGE = 3;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLearning_type() {
        return learning_type;
    }

    public void setLearning_type(int learning_type) {
        this.learning_type = learning_type;
    }

    public int getPass_type() {
        return pass_type;
    }

    public int getReward_exp() {
        return reward_exp;
    }

    public void setReward_exp(int reward_exp) {
        this.reward_exp = reward_exp;
    }

    public double getReward_credit() {
        return reward_credit;
    }

    public void setPass_type(int pass_type) {
        this.pass_type = pass_type;
    }

    public int getPass_state() {
        return pass_state;
    }

    public void setPass_state(int pass_state) {
        this.pass_state = pass_state;
    }

    public int getTotal_learn_num() {
        return total_learn_num;
    }

    public void setTotal_learn_num(int total_learn_num) {
        this.total_learn_num = total_learn_num;
    }

    public int getFinish_learn_num() {
        return finish_learn_num;
    }

    public void setFinish_learn_num(int finish_learn_num) {
        this.finish_learn_num = finish_learn_num;
    }

    public int getToday_learn_num() {
        return today_learn_num;
    }

    public void setToday_learn_num(int today_learn_num) {
        this.today_learn_num = today_learn_num;
    }

    public int getToday_finish_num() {
        return today_finish_num;
    }

    public void setToday_finish_num(int today_finish_num) {
        this.today_finish_num = today_finish_num;
    }

    public int getReward_coin() {
        return reward_coin;
    }

    public void setReward_coin(int reward_coin) {
        this.reward_coin = reward_coin;
    }

    public long getTo_begin() {
        return to_begin;
    }

    public void setTo_begin(long to_begin) {
        this.to_begin = to_begin;
    }

    public long getTo_expire() {
        return to_expire;
    }

    public void setTo_expire(long to_expire) {
        this.to_expire = to_expire;
    }

    public int getLast_point() {
        return last_point;
    }

    public void setLast_point(int last_point) {
        this.last_point = last_point;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public void setChapter_count(int chapter_count) {
        this.chapter_count = chapter_count;
    }

    public int getChapter_read_count() {
        return chapter_read_count;
    }

    public void setChapter_read_count(int chapter_read_count) {
        this.chapter_read_count = chapter_read_count;
    }

    public int getRead_state() {
        return read_state;
    }

    public void setRead_state(int read_state) {
        this.read_state = read_state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String[] getFinish_learn_date() {
        return finish_learn_date;
    }

    public void setFinish_learn_date(String[] finish_learn_date) {
        this.finish_learn_date = finish_learn_date;
    }

    public String[] getFail_learn_date() {
        return fail_learn_date;
    }

    public void setFail_learn_date(String[] fail_learn_date) {
        this.fail_learn_date = fail_learn_date;
    }

    public CourseExam getQuiz() {
        return quiz;
    }

    public void setQuiz(CourseExam quiz) {
        this.quiz = quiz;
    }

    private int mode;
    private CourseExam quizExempt;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public CourseExam getQuizExempt() {
        return quizExempt;
    }

    public void setQuizExempt(CourseExam quizExempt) {
        this.quizExempt = quizExempt;
    }

    private String exam_type;

    public String getExam_type() {
        return exam_type;
    }

    public void setExam_type(String exam_type) {
        this.exam_type = exam_type;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; each string array is rebuilt by
     * reading its length, allocating an array of that size and then filling it, so the length and
     * the array must stay adjacent on both sides.
     */
    private CourseChallengeEn(Parcel in) {
        learning_type = in.readInt();
        pass_type = in.readInt();
        pass_state = in.readInt();
        total_learn_num = in.readInt();
        finish_learn_num = in.readInt();
        today_learn_num = in.readInt();
        today_finish_num = in.readInt();
        reward_coin = in.readInt();
        reward_exp = in.readInt();
        reward_credit = in.readDouble();
        last_point = in.readInt();
        chapter_count = in.readInt();
        chapter_read_count = in.readInt();
        to_begin = in.readLong();
        to_expire = in.readLong();
        remark = in.readString();
        name = in.readString();
        // readStringArray fills an array that already has the right size and needs it to match the
        // count stored with the array, e.g. three written dates mean a length-3 array here; that
        // is why the length is written separately first.
        finish_learn_date = new String[in.readInt()];
        in.readStringArray(finish_learn_date);
        fail_learn_date = new String[in.readInt()];
        in.readStringArray(fail_learn_date);
        read_state = in.readInt();
        quiz = in.readParcelable(CourseChallengeEn.class.getClassLoader());
        // Inherited ValidEn state is read here in the same place it holds in writeToParcel.
        is_finished = in.readByte() != 0;
        is_pass = in.readByte() != 0;
        valid_status = in.readString();
        valid_time = in.readString();
        valid_click = in.readByte() != 0;
        mode = in.readInt();
        quizExempt = in.readParcelable(CourseExam.class.getClassLoader());
        exam_type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(learning_type);
        dest.writeInt(pass_type);
        dest.writeInt(pass_state);
        dest.writeInt(total_learn_num);
        dest.writeInt(finish_learn_num);
        dest.writeInt(today_learn_num);
        dest.writeInt(today_finish_num);
        dest.writeInt(reward_coin);
        dest.writeInt(reward_exp);
        dest.writeDouble(reward_credit);
        dest.writeInt(last_point);
        dest.writeInt(chapter_count);
        dest.writeInt(chapter_read_count);
        dest.writeLong(to_begin);
        dest.writeLong(to_expire);
        dest.writeString(remark);
        dest.writeString(name);
        // A null array is sent as length 0 plus an empty array, so the reader always allocates a
        // non-null array whose size matches what follows.
        dest.writeInt(finish_learn_date==null?0:finish_learn_date.length);
        dest.writeStringArray(finish_learn_date==null?new String[0]:finish_learn_date);
        dest.writeInt(fail_learn_date==null?0:fail_learn_date.length);
        dest.writeStringArray(fail_learn_date==null?new String[0]:fail_learn_date);
        dest.writeInt(read_state);
        // A null quiz is written as a null marker and read back as null, which keeps hasExamConfig
        // false after the round trip.
        dest.writeParcelable(quiz, 0);
        dest.writeByte((byte) (is_finished ? 1 : 0));
        dest.writeByte((byte) (is_pass ? 1 : 0));
        dest.writeString(valid_status);
        dest.writeString(valid_time);
        dest.writeByte((byte) (valid_click ? 1 : 0));
        dest.writeInt(mode);
        dest.writeParcelable(quizExempt, 0);
        dest.writeString(exam_type);
    }

    /**
     * Lets the framework rebuild the object through the private Parcel constructor, which code
     * outside the class cannot call directly.
     */
    public static final Creator<CourseChallengeEn> CREATOR = new Creator<CourseChallengeEn>() {
        @Override
        public CourseChallengeEn createFromParcel(Parcel in) {
            return new CourseChallengeEn(in);
        }

        @Override
        public CourseChallengeEn[] newArray(int size) {
            return new CourseChallengeEn[size];
        }
    };
}
