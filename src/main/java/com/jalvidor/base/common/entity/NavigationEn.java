package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class NavigationEn extends BaseEntity {

    public int pid;

    public String img_url; //图标地址
    /**
     * Expected to hold one of CIRCLE, ROUNDED_RECTANGLE or RECTANGLE below.
     */
    public String img_frame; //图标外框样式

    public String name;

    public String navigation_code; //导航编码
    public int classification_id;

    public static final String CIRCLE = "circle";
    public static final String ROUNDED_RECTANGLE = "rounded_rectangle";
    public static final String RECTANGLE = "rectangle";

    /**
     * Each entry maps to a three-digit navigation_code string; the code, not the ordinal, is the
     * value to compare, so adding entries does not change existing matches.
     */
    public enum NavigationType {
        COLLEAGUE("001"), //同事
        QA("002"), // 知道
        STUDY_MAP("003"),//学习地图
        TEACHING("004"),//师生
        MAGAZINE("005"),//人才周刊
        LOTTERY("006"),//抽奖
        BIRTHDAY("007"),//生日墙
        EXCHANGE_MALL("008"),//兑换商城
        LIVE("009"),//直播
        KNOWLEDGE("010"),//知识库
        TASK("011"),//任务
        EXAM("012"),//考试
        LEARENED_COURSE("013"),//已学课程
        MY_REPORT("014"),//我的学习报告
        DOWNLOAD("015"),//下载中心
        COLLECTION("016"),//我的收藏
        DAILY_TASK("017"),//每日任务
        SIGN("018"),//签到
        COMMUNITY("019"),//社区(话题圈)
        FEEDBACK("020"),//意见反馈
        INFO_COLLECT("021"),//信息收集
        CLASSIFICATION("022"),
        TOPIC("023"),//话题详情
        CERT("024"),//证书
        STUDY_ARRANGE("025"),  //学习管理
        STUDY_PLAN("026"),  //学习计划 学习计划列表
        BAOMING_CENTER("027"),  //报名中心
        MY_HOMEWORK("028");  //我的作业
        /**
         * Package-private, so other classes in this package can read code directly as well as
         * through getCode.
         */
        String code;

        NavigationType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

}
