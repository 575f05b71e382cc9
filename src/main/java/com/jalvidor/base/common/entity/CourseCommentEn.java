/*
 * Holds a course id, the comment text and a list of image strings.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * 本地课程评论实体
 */
public class CourseCommentEn extends BaseEntity {
    public long course_id;
    public String content;
    public List<String> imgs;
}
