package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.BaseEntity;

public class BlogRefEn extends BaseEntity{
    public long blog_id;
    public String blog_author_id;
    public BlogRefEn(long blog_id,String blog_author_id){
        this.blog_id = blog_id;
        this.blog_author_id = blog_author_id;
    }
}
