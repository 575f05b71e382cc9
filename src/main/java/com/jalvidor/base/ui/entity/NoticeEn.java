/*
 * Notice list item with read status, item id, title, category, publisher, text, publish time and a
 * forced-reading flag. It also implements Serializable.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

public class NoticeEn extends BaseEntity implements Serializable {
    /**已读未读*/
    public int read_status;
    /** item_id 跳转详情*/
    public int item_id;
    /**标题*/
    public String title;
    /**分类名称*/
    public String cate_name;
    /**发布人*/
    public String publisher;
    /**内容*/
    public String content_text;
    /**发布时间*/
    public String begin_time;
    /**是否强制阅读*/
    public boolean force;
}
