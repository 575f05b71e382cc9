/*
 * Wraps a single integer id, which reads as 0 when unset.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class IdEntity extends BaseEntity {
    public int id;
}
