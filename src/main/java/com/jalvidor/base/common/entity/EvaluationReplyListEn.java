package com.jalvidor.base.common.entity;

/**
 * One page of replies to a course evaluation. The replies come in the same shape as course
 * comments, and the response dispatcher hands them on as a CourseCommentListEn.
 */
public class EvaluationReplyListEn extends CourseCommentListEn {
}
