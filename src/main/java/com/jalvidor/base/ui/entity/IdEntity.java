/*
 * Minimal entity carrying one numeric id, which reads 0 when unset.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class IdEntity extends BaseEntity {
    public long id;
}
