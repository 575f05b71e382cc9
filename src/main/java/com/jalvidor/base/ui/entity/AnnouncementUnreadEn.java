package com.jalvidor.base.ui.entity;

/**
 * Count of unread member announcements; observers receive it as an UnreadInfo.
 */
public class AnnouncementUnreadEn extends UnreadInfo {
}
