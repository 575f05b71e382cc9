/*
 * Holds the exercise data attached to a courseware node: where its JSON lives, read progress, and
 * a list of practice pages each tied to a playback second. isBreakTime turns a millisecond
 * position into whole seconds, finds the first page whose exercise_point equals it, and returns
 * that page's exam paper as JSON, or an empty string when nothing matches. PracticePage and
 * ExaminationPaper are non-static inner classes that only carry data.
 */
package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.lib.log.FLog;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

public class ExerciseData extends BaseEntity {
    /**
     * The two name constants equal the field names examination_paper and practice_pages used in
     * this class.
     */
    public static final String EXAMINATION_PAPER_NAME = "examination_paper";
    public static final String PRACTICE_PAPES_NAME = "practice_pages";

    /**
     * 章节编号
     */
    public String node_zip_name;
    /**
     * 练习数据 地址 可能是文件 也可能是http协议的接口地址  以json文件存储
     */
    public String node_url;
    /**
     * 本章节是否阅读完毕 如果是第一次进入传进来的 是false 否则是 true
     */
    public boolean pass_state_submit;
    /**
     * 是否是外链课件，外链的课件不允许直接下载
     */
    public boolean is_third = false;
    /**
     * 题目库
     */
    public ArrayList<PracticePage> practice_pages;
    /**
     * 已观看时长  最后一道题目
     */
    public int already_read_time;
    /**
     * 是否需要播放完所有练习题,并且跟课程通过状态关联
     */
    public Boolean isPlayExercise = false;

    /**
     * Boxed Boolean, so after setIsPlayExercise(null) the getter returns null rather than false.
     */
    public Boolean getIsPlayExercise() {
        return isPlayExercise;
    }

    public void setIsPlayExercise(Boolean isPlayExercise) {
        this.isPlayExercise = isPlayExercise;
    }

    /**
     * 判断是否是练习点  存在练习点 返回对应的json串 ，否则 为 ""
     *
     * @param time
     * @return
     */
    public String isBreakTime(int time) {
        // Integer division drops the milliseconds: time 12999 gives 12, so any position within
        // second 12 matches a page with exercise_point 12.
        int s = time / 1000;
        FLog.d("ExerciseDataEn", "isBreakTime " + s);
        // A null list is treated like an empty one and yields the empty string.
        if (null != practice_pages) {
            for (PracticePage practicePage : practice_pages) {
                // Only exact second matches count, and the first matching page wins if several
                // share a point.
                if (practicePage.exercise_point == s) {
                    Gson gson = new Gson();
                    // A new Gson is built per match; a null examination_paper serializes to the
                    // JSON text null, not to an empty string.
                    return gson.toJson(practicePage.examination_paper);
                }
            }
        }
        return "";
    }

    /**
     * practice_pages
     */
    public class PracticePage extends BaseEntity implements Serializable {
        /**
         * id
         */
        public int id;
        /**
         * 播放器播放到的时间点
         */
        public int exercise_point;
        /**
         * 问题集合
         */
        public ExaminationPaper examination_paper;

    }

    /**
     * exercise_list is a raw ArrayList, so no element type is fixed here.
     */
    public class ExaminationPaper extends BaseEntity implements Serializable {
        // 考试Id
        public long id;
        // 考试名
        public String name;
        // 描述
        public String description;
        // 开始时间
        public String begin_time;
        // 通过类型
        public String pass_type;
        // 考试时长
        public long duration;
        // 总分
        public int total_score;
        // 及格线
        public int pass_line;
        // 问题总数
        public int exercise_count;
        // 问题集合
        public ArrayList exercise_list;
    }

}
