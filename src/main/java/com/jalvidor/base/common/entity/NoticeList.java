/*
 * Pairs an unread count with a list of MarqueeEn notice items.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class NoticeList extends BaseEntity {

    public int unread_count;
    public List<MarqueeEn> items;
}
