/*
 * Pairs a numeric long id with a name.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class IdNameEn extends BaseEntity {
    public long id;
    public String name;
}
