package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A like on a post (blog_id): who liked it; like_id is the like's id, used for paging.
 */
public class MomentZanInfo extends BaseEntity {

    /**
     * Id of the like itself, used for paging. blog_id is the post that was liked.
     */
    public long like_id;
    private long blog_id;
    /**
     * The author_ fields describe the user who gave the like, not the post's author.
     */
    private String author_id;
    private String author_name;
    private String author_department;
    private String author_header_url;

    public long getBlogId() {
        return blog_id;
    }

    public String getAuthorId() {
        return author_id;
    }

    public String getAuthorName() {
        return author_name;
    }

    public String getDepartment() {
        return author_department;
    }

    public String getHeaderUrl() {
        return author_header_url;
    }
}
