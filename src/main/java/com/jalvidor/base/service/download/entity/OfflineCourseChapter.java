/*
 * Stores a cached JSON payload for one course as a row in the offline_course_chapter table, keyed
 * by plan, solution, user and version. courseId and offlineJson are private and readable only
 * through getters, so once a row is built, callers can change only the public key fields.
 */
package com.jalvidor.base.service.download.entity;

import com.jalvidor.base.base.BaseEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = OfflineCourseChapter.TABLENAME)
public class OfflineCourseChapter extends BaseEntity {
    static final String TABLENAME = "offline_course_chapter";
    @DatabaseField(generatedId = true)
    private int id;//自增长
    @DatabaseField
    public String planId;//计划id
    @DatabaseField
    public String solutionId;//解决方案id
    @DatabaseField
    private String courseId;//数据id
    @DatabaseField
    private String offlineJson;//数据
    @DatabaseField
    public String userId;//用户id
    @DatabaseField
    public int version;//更新版本

    /**
     * ORMLite uses this no-argument constructor to create instances when loading rows.
     */
    public OfflineCourseChapter() {
    }

    public OfflineCourseChapter(String planId, String solutionId,String courseId, String offlineJson,String userId,int version) {
        this.planId = planId;
        this.solutionId = solutionId;
        this.courseId = courseId;
        this.offlineJson = offlineJson;
        this.userId = userId;
        this.version = version;
    }

    public  String getCourseId(){
        return this.courseId;
    }

    public  String getOfflineJson(){
        return this.offlineJson;
    }

    /**
     * Lets code outside the package name this table in queries.
     */
    public static String getTableName() {
        return TABLENAME;
    }
}
