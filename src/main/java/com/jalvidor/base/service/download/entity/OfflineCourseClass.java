/*
 * Holds a cached JSON course list and a free-form status string as a row in
 * offline_course_class_list, keyed by course, plan, solution, user and version. Every column is a
 * public field, set either by the constructor or by ORMLite when it loads a row.
 */
package com.jalvidor.base.service.download.entity;

import com.jalvidor.base.base.BaseEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = OfflineCourseClass.TABLENAME)
public class OfflineCourseClass extends BaseEntity {
    static final String TABLENAME = "offline_course_class_list";
    @DatabaseField(generatedId = true)
    public int id;//自增长
    @DatabaseField
    public String planId;//计划id
    @DatabaseField
    public String solutionId;//解决方案id
    @DatabaseField
    public String courseId;//数据id
    @DatabaseField
    public String userId;//用户id
    @DatabaseField
    public String status;//缓存的状态
    @DatabaseField
    public String offlineJson;//缓存中的课程列表的JSON字符串
    @DatabaseField
    public int version;//更新版本

    /**
     * ORMLite builds loaded rows through this no-argument constructor.
     */
    public OfflineCourseClass() {
    }

    public OfflineCourseClass(String planId, String solutionId,String courseId, String userId,String status,String offlineJson,int version) {
        this.planId = planId;
        this.solutionId = solutionId;
        this.courseId = courseId;
        this.userId = userId;
        this.status = status;
        this.offlineJson = offlineJson;
        this.version = version;
    }

    /**
     * Public accessor for the package-private table name.
     */
    public static String getTableName() {
        return TABLENAME;
    }

}
