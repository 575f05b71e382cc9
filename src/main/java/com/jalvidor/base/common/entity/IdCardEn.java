/*
 * Holds one ID card number as a string.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class IdCardEn extends BaseEntity{

	public String idcard_number;
}
