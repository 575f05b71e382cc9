/*
 * Two unread counts: comment notices and like notices.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class UnreadCount extends BaseEntity {

    public int un_read_comment_notice_count;
    public int un_read_like_notice_count;

}
