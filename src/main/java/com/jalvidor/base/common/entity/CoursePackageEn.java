/*
 * Groups a token with a course id and a package id.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class CoursePackageEn extends BaseEntity{
	public String token;
	public String courseId;
	public String packageId;
}
