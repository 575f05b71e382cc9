/*
 * Reward settings, one RewardItemEn per event, each carrying experience, lottery, gold and credit
 * amounts. Both classes implement Serializable. Any event field may be null when it is not filled,
 * so hasReward can only be called after a null check.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

public class RewardConfigEn extends BaseEntity implements Serializable {

    public RewardItemEn entry_anniversary; // 入职周年
    public RewardItemEn birthday_bless; // 生日祝福被点赞
    public RewardItemEn birthday_welfare; // 生日祝福福利
    // 知识共享
    public RewardItemEn signin;
    public RewardItemEn signin_all; // 全部签收
    public RewardItemEn question_answer_first;
    public RewardItemEn question_answer_first_every_day;
    public RewardItemEn question_like_first;
    public RewardItemEn question_like_first_every_day;
    public RewardItemEn blog_comment_first_every_day; // 发表部落客每天第一条评论
    public RewardItemEn blog_like_first_every_day; // 发表部落客每天第一条点赞
    public RewardItemEn blog_first_every_day; // 发表部落客每天第一篇
    public RewardItemEn question_first_every_day; // 提出问题每天第一个
    public RewardItemEn question_first;
    // 培训
    public RewardItemEn course_pass; // 课程所有考试通过
    public RewardItemEn train_pass; // 培训所有考试通过
    public RewardItemEn exam_pass; // 考试通过
    public RewardItemEn course_evaluation; // 评价课程
    // 活动
    public RewardItemEn upgrade; // 员工升级

    /** 奖励项 */
    public static class RewardItemEn extends BaseEntity implements Serializable {
        public int exp;// 经验
        public int lottery; // 彩票
        public int gold; // 积分
        public double credit;// 学分

        /**
         * Returns true when at least one amount is above zero. Zero or negative amounts count as
         * no reward: exp 0 with gold 5 gives true, while all zeros give false.
         */
        public boolean hasReward() {
            return (exp > 0 || lottery > 0 || gold > 0 || credit > 0);
        }
    }
}
