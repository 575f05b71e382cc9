/*
 * Request body for posting a comment or reply; reply_comment_id is a boxed Long, so it can stay
 * null, while the primitive blog_id defaults to 0.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

public class BlogCommentRequest extends BaseEntity{
    public String content;
    public long blog_id;
    public String blog_author_id; // 员工谈话comment 专属字段
    public Long reply_comment_id;
    public String reply_to_user_id; // 员工谈话评论回复字段
    public ArrayList<String> receivers; // 帮ta加油添加评论提醒人员
}
