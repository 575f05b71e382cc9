/*
 * Holds one home-page banner entry: the image, where a tap leads (link_type takes one of the TYPE_
 * values), display order and duration, a click switch, and for course or plan targets the linked
 * course, plan category and solution id. getPlan never returns null, because it creates and keeps
 * an empty Plan on first access when none has been set.
 */
package com.jalvidor.base.ui.home.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.entity.Plan;

public class HomeBannerEn extends BaseEntity {
    
    public static final int TYPE_LINK = 0; // 第三方
    public static final int TYPE_COURSE = 1; // 课程
    public static final int TYPE_LOTTERY = 2; // 奖品抽奖
    public static final int TYPE_EXAM = 3; // 考试
    public static final int TYPE_TRANIN_CLASS = 4; // 面授培训班
    public static final int TYPE_SURVEY = 5; // 问卷
    public static final int TYPE_SOLUTION = 6; // 方案
    public static final int TYPE_TOPIC = 7; // 专题
    public static final int TYPE_PEIXUN_PLAN = 8; // 培训班
    
    public long id;
    public String image_url;
    public String link_url;
    public int link_type;
    
    public int order;
    
    public int duration;

    public int link_switch;//点击跳转开关  1 有效  0 无效

    public String link_course_name; //链接的课程名称
    public int link_course_id;//课程id

    public String plan_category; // 任务类型 plan、super_plan、option_course、personal_plan、personal_super_plan
    public String solution_id; // 学习方案id
    
    public Plan plan;
    public Plan getPlan() {
        if (plan == null) {
            plan = new Plan();
        }
        return plan;
    }
    public void setPlan(Plan plan) {
        this.plan = plan;
    }
    
}
