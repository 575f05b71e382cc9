package com.jalvidor.base.service.download.entity;

import com.jalvidor.base.base.BaseEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The practice pages of one node of a downloaded course, kept as a JSON array string so the
 * break exercises can run offline; keyed by plan, solution, course, node, user and version.
 */
@DatabaseTable(tableName = BreakRecord.TABLENAME)
public class BreakRecord extends BaseEntity {
    static final String TABLENAME = "break_record";
    @DatabaseField(generatedId = true)
    private long id;//自增长
    @DatabaseField
    public String plan_id;//计划id
    @DatabaseField
    public String solutionId;//解决方案id
    @DatabaseField
    public String course_id;//课程id
    @DatabaseField
    public String node_id;//节点id
    @DatabaseField
    public String userId;//用户id
    @DatabaseField
    public int version;//更新版本
    @DatabaseField
    public String jsonString;//练习页数据

    /**
     * TABLENAME is package-private, so code in other packages gets the table name here.
     */
    public static String getTableName() {
        return TABLENAME;
    }
}
