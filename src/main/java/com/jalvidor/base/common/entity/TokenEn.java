/*
 * A token string paired with a code string.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class TokenEn extends BaseEntity {
	public String token;
	public String code;
}
