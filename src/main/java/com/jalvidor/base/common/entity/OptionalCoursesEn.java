/*
 * Wraps a list of CommonCourseEn entries as optionalCourses.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.entity.CommonCourseEn;

import java.util.List;

public class OptionalCoursesEn extends BaseEntity{

    public List<CommonCourseEn> optionalCourses;
}
