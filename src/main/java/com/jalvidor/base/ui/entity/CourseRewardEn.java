/*
 * Reward result for one course: rank, credit, experience, coin, evaluation state and the linked
 * course info, plus a flag for arrival from a shared public course.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;

/**
 * 课程奖励内容
 */
public class CourseRewardEn extends BaseEntity {
    /**
     * course_id and courseInfo are separate fields; nothing here keeps them consistent.
     */
    public long course_id;
    public int rank;
    public double credit; //学分
    public int exp;
    public int coin;
    public int exaluate_state; //课程评价状态
    public CourseInfoEn courseInfo;

    //区分是否从公开课分享跳转过来得  默认为false   true代表是从分享中跳转过来的   false代表不是从分享中跳转的
    public boolean isFromShareCourse = false;
}
