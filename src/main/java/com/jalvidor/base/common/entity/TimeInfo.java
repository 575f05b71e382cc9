/*
 * Pairs a date string with a long millisecond value.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class TimeInfo extends BaseEntity {
    public String dataStr;
    public long milliseconds;
}
