/*
 * Pairs an id with a followed flag, and the only constructor requires both.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class FollowStateEn extends BaseEntity {
    public long id;
    public boolean is_followed;

    public FollowStateEn(long id, boolean is_followed) {
        this.id = id;
        this.is_followed = is_followed;
    }
}
