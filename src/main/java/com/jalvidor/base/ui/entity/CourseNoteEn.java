package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

/**
 * A study note on a course, with the video position it was taken at. In the "my notes" list one
 * entry stands for a course and count tells how many notes it has. Serializable so the detail
 * screen can take it from an Intent.
 */
public class CourseNoteEn extends BaseEntity implements Serializable {

    /**
     * A string, while the course and plan ids are longs.
     */
    private String id;
    private long courseId;
    private String courseName;
    private long planId;
    private String teacherId;
    private String teacherName;
    private String note;
    /**
     * Kept as the string the server sends and not parsed here.
     */
    private String videoProgress;
    private String createTime;
    /**
     * Only counts notes for the per-course entries of the "my notes" list.
     */
    private int count;

    public String getId() {
        return id;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public long getPlanId() {
        return planId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getNote() {
        return note;
    }

    public String getVideoProgress() {
        return videoProgress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCount() {
        return count;
    }
}
