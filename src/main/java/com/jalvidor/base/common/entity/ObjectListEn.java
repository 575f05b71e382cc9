/*
 * A code plus an untyped list of objects.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class ObjectListEn extends BaseEntity {
	public List<Object> data;
	public int code;
}
