/*
 * Pairs content text with a share flag, and the only constructor requires both.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ShareBlogEn extends BaseEntity{
    public String content;
    public boolean is_share_blog;

    public ShareBlogEn(String content, boolean is_share_blog) {
        this.content = content;
        this.is_share_blog = is_share_blog;
    }
}
