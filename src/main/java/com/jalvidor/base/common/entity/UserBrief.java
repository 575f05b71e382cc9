/*
 * Pairs a long user id with a name.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class UserBrief extends BaseEntity {
    public long userId;
    public String name;
}
