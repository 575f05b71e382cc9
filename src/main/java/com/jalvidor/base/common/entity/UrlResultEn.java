/*
 * A code with a nested data object holding one URL.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class UrlResultEn extends BaseEntity {

	public int code;
	public UrlData data;
	public class UrlData extends BaseEntity{
		public String url;
	}
}
