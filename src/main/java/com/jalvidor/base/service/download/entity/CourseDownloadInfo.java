/*
 * Persists one course download per row in the course_download_info table through ORMLite
 * annotations. Each row records who downloads which course of which plan, its URL, byte counts,
 * state and local path. The ten-argument constructor creates a fresh record that has not started,
 * and isStopped lets callers tell whether a download is no longer running.
 */
package com.jalvidor.base.service.download.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.service.download.DownloadController;
import com.jalvidor.base.service.download.DownloadState;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = CourseDownloadInfo.TABLENAME)
public class CourseDownloadInfo extends BaseEntity implements Serializable {
    static final String TABLENAME = "course_download_info";
    /**
     * A fixed id keeps Java serialization of this class stable across recompiles.
     */
    private static final long serialVersionUID = 2734616350866435129L;
    @DatabaseField(generatedId = true)
    public int id;//自增长
    @DatabaseField
    public String userId;//用户id
    @DatabaseField
    public String planId;//计划id
    @DatabaseField
    public String planName;//计划名称
    @DatabaseField
    public String solutionId;//解决方案id
    @DatabaseField
    public String courseId;//课程id
    @DatabaseField
    public String courseName;//课程名称
    @DatabaseField
    public String url;//下载链接
    @DatabaseField
    public long size;//课程大小
    @DatabaseField
    public long downloaded;//已下载大小
    @DatabaseField
    public DownloadState downloadState;//下载状态
    @DatabaseField
    public int version;//更新版本
    @DatabaseField
    public String path;//保存本地路径
    @DatabaseField
    public String imageUrl;//课程封面缩略图地址
    @DatabaseField
    public long time;

    /**
     * ORMLite needs this no-argument constructor to build instances when it reads rows.
     */
    public CourseDownloadInfo() {

    }

    public CourseDownloadInfo(String userId, String planId, String planName, String solutionId, String courseId, String courseName,
                              String url, long size, int version,String imageUrl) {
        this.userId = userId;
        this.planId = planId;
        this.planName = planName;
        this.solutionId = solutionId;
        this.courseId = courseId;
        this.courseName = courseName;
        this.url = url;
        this.size = size;
        // A new record starts empty and in TOSTART, whatever size was passed.
        this.downloaded = 0;
        this.downloadState = DownloadState.TOSTART;
        this.version = version;
        // DownloadController computes the path from user id, course id and version once, here; it
        // is not recomputed if those fields change later.
        this.path = DownloadController.getInstance().getDownloadPath(userId, courseId, version);
        this.imageUrl = imageUrl;
        // Creation time in milliseconds since the epoch.
        this.time = new Date().getTime();
    }

    /**
     * TOSTART and any state not listed count as running, so a freshly constructed record is not
     * stopped.
     */
    public boolean isStopped() {
        return downloadState == DownloadState.FINISHED ||
                downloadState == DownloadState.PAUSED ||
                downloadState == DownloadState.STOPPED;
    }

    /**
     * Exposes the package-private table name to queries built outside this package.
     */
    public static String getTableName() {
        return TABLENAME;
    }
}
