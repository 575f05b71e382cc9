/*
 * Holds a single freeReview flag.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ReviewSettingEn extends BaseEntity{
    public boolean freeReview;
}
