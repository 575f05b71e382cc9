/*
 * Carries a single blog id as a long, with no logic.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * 校内圈中博客
 */
public class BlogRefEn extends BaseEntity{
    public long blog_id;
}
