package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * A community activity (a topic group shown as an event) with its cover image.
 */
public class CommunityActivity extends BaseEntity {

    /**
     * The fields are public and read directly; getName is the only accessor.
     */
    public long id;
    public String name;
    public String imgUrl;

    public String getName() {
        return name;
    }
}
