/*
 * Carries a single integer badge count as a public field.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class BadgeCount extends BaseEntity {
    public int badge;
}
