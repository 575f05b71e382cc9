/*
 * Pairs a hasMenu flag with an int count.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class MenuCountEn extends BaseEntity{

    public boolean hasMenu;
    public int count;
}
