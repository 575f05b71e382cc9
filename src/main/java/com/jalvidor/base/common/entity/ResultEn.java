/*
 * Generic result with a message and an int code.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ResultEn extends BaseEntity {
    public String msg;
    public int code;
}
