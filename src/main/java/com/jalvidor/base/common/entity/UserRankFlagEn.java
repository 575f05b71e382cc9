/*
 * Holds a single flag string.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class UserRankFlagEn extends BaseEntity{
    public String flag;
}
