/*
 * Response to a comment action, holding the comment and blog ids, a list of strings and a message.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class BlogCommentResponse extends BaseEntity{
    public long comment_id;//  点赞返回数据
    public long blog_id;
    public List<String> data;
    public String message;
}
