/*
 * Holds a time string and a text string together for display, with Java serialization support.
 */
package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

/**
 * 用来显示时间和文字
 *
 */
public class TimeWordEn extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public String timeStr;
    public String wordStr;

}
