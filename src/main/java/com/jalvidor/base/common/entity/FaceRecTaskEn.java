/*
 * Mutable state of one face-recognition task. It holds the plan-task and course-quiz ids the task
 * belongs to, a local file path and a URL, the interval between recognitions, whether recognition
 * is needed and whether it has already succeeded. Each field is reached only through its own
 * getter and setter.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

// 一个人脸识别的任务
public class FaceRecTaskEn extends BaseEntity {
    private long planTaskId;
    private long courseQuizId;
    private String filePath;
    private String url;

    /** 是否已进行过识别成功*/
    private boolean hasRecSuccess;
    /** 人脸识别间隔*/
    private int interval;
    /** 是否需要识别*/
    private boolean isNeedFaceRec;

    public void setPlanTaskId(long planTaskId) {
        this.planTaskId = planTaskId;
    }

    public void setCourseQuizId(long courseQuizId) {
        this.courseQuizId = courseQuizId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getPlanTaskId() {
        return planTaskId;
    }

    public long getCourseQuizId() {
        return courseQuizId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNeedFaceRec() {
        return isNeedFaceRec;
    }

    /**
     * The setter drops the "is" prefix of the field name, while the getter keeps it as
     * isNeedFaceRec.
     */
    public void setNeedFaceRec(boolean needFaceRec) {
        isNeedFaceRec = needFaceRec;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isHasRecSuccess() {
        return hasRecSuccess;
    }

    public void setHasRecSuccess(boolean hasRecSuccess) {
        this.hasRecSuccess = hasRecSuccess;
    }
}
