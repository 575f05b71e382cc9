/*
 * Holds a row and a column index as plain ints.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class GridPositionEn extends BaseEntity {

    public int row;
    public int column;
}
