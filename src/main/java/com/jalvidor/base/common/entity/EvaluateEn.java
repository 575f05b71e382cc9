/*
 * Evaluation payload with free-text content, a type code, a numeric business id and a list of
 * per-dimension course ratings.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.course.entity.CourseEvaluateDimenEn;

import java.util.ArrayList;

/**
 * @desc 课程评价维度 目前用于评价和评价结果
 */
public class EvaluateEn extends BaseEntity {
    public String content;
    public String type_code;
    public long biz_id;
    public ArrayList<CourseEvaluateDimenEn> dimensions;
}
