/*
 * Serializable holder for a single unread count.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

public class UnreadInfo extends BaseEntity implements Serializable {
	public int unread;
}
