/*
 * A message with an id and a list of string data.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;

public class MessageEn extends BaseEntity {
	public long id;
	public String message;
	public ArrayList<String> data;
}
