/*
 * Live room record with lecturer, room and assistant URLs, a long begin time, a status string,
 * free_num and on_live_num counts, and record info.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class LiveRoomEn extends BaseEntity {
    public int id;
    public String name;
    public String lecturer_name;
    public String room_url;
    public String assistant_room_url;
    public long begin_time;
    public String status;
    public int free_num;
    public int on_live_num;
    public String record_infos;
    public boolean hasRecord;
}
