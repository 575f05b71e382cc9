/*
 * Wraps a list of CourseNoteEn entries as a BaseEntity, with no logic.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class CourseNotes extends BaseEntity {

	public List<CourseNoteEn> courseNotesVos;

}
