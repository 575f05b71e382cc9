package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.BaseEntity;

public class NoticeEn  extends BaseEntity {
    public long id;
    public int author_id;
    public String  author_name;
    public String author_header_url;
    public  int  un_read_like_notice_count;
    public int un_read_comment_notice_count;
    public  int un_read_at_notice_count;


}
