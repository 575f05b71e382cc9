/*
 * Holds a post's content, photo attachments, a receiver array, a share flag stored as an int, a
 * gold amount and tag ids.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class PostRequestEn extends BaseEntity {
    public String content;
    public List<UploadPhoto> attachments;
    public String[] receivers;
    public int is_share_blog;
    public int gold;
    public List<Integer> tag_ids;
}
