/*
 * Pairs a title with a checked flag. The only constructor takes both values, so the class has no
 * no-argument constructor.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class CheckItemEn extends BaseEntity{

    public String title;
    public boolean check;

    public CheckItemEn(String title, boolean check) {
        this.title = title;
        this.check = check;
    }
}
