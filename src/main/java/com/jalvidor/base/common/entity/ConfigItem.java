/*
 * Describes one configuration entry: a code that identifies it, a name with an alternate rename
 * and a secondary name, a string value, and a flag for whether it is displayed.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ConfigItem extends BaseEntity {
    /**
     * Predefined values for the code field, one per feature noted beside it.
     */
    public static final String CODE_TOPIC = "topic";            //话题收件箱
    public static final String CODE_QA = "qa";                  //知识问答
    public static final String CODE_MICROBLOG = "microblog";    //微博化
    public static final String CODE_MULTIPLE = "multiple";      //多平台发布

    /**
     * 配置的code码(唯一标识)
     */
    public String code;

    /**
     * 配置的名称
     */
    public String name;

    /**
     * 重命名
     */
    public String rename;

    /**
     * 配置的拓展命名
     */
    public String sub_name;

    /**
     * 配置的值
     */
    public String value;

    /**
     * 是否展示
     */
    public boolean display_status;
}
