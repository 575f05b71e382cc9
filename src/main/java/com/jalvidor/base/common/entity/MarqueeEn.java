/*
 * Announcement item for a marquee view. marqueeMessage returns only the title, while the content,
 * publisher, force flag, begin time and read status are carried alongside it.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.view.marqueeview.MarqueeItem;

public class MarqueeEn extends BaseEntity implements MarqueeItem {

    public int item_id;

    public String title;

    public String content_text;

    public String publisher;

    public boolean force;

    public String begin_time;

    public int read_status;

    @Override
    public CharSequence marqueeMessage() {
        return title;
    }
}
