/*
 * Holds an article's id, title, text and tenant id, and who created and last updated it and when,
 * all as strings.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ArticleEn extends BaseEntity{
    public String id;
    public String title;
    public String txt;
    public String tenantId;
    public String updateTime;
    public String updateBy;
    public String createTime;
    public String createBy;
}
