/*
 * Holds a single boolean result.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * @desc 简易的服务器返回标识
 */
public class FlagEn extends BaseEntity {
    public boolean flag;
}
