package com.jalvidor.base.ui.course.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Table of the local database that BaseDataHelper creates for course chapters. No code reads or
 * writes its rows; it holds only the row id the table needs.
 */
@DatabaseTable
public class CourseChapterEntity {

    /**
     * The database assigns this id when a row is inserted.
     */
    @DatabaseField(generatedId = true)
    public int id;
}
