/*
 * Plain data holder for a response with a code, message and type, plus a nested token record with
 * name and start time.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class AccessTokenEn extends BaseEntity{
	public int code;
	public String msg;
	public TokenData data;
	public int type;

	public class TokenData extends BaseEntity {
		public String access_token;
		public String name;
        public String startTime;
	}
}
