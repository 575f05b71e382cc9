package com.jalvidor.base.ui.moment.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * A user's post page: who they are, how many posts and likes they have, and a page of their
 * posts.
 */
public class MomentOwnerEn extends BaseEntity {

    private long user_id;
    private String header_url;
    private String level_name;
    private String personal_signature;
    /**
     * Totals for the whole page owner. They are not the size of blogs, which is one page.
     */
    private int blog_count;
    private int like_count;
    /**
     * One page of posts only. Further pages come in as separate responses.
     */
    private List<MomentEn> blogs;

    public long getUserId() {
        return user_id;
    }

    public String getHeaderUrl() {
        return header_url;
    }

    public String getLevelName() {
        return level_name;
    }

    public String getPersonalSignature() {
        return personal_signature;
    }

    public int getBlogCount() {
        return blog_count;
    }

    public int getLikeCount() {
        return like_count;
    }

    public List<MomentEn> getBlogs() {
        return blogs;
    }
}
