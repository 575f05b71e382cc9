/*
 * Holds a live room's business id, URL, room number, sponsor token and API host.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class LiveRoomEn extends BaseEntity {

    public int businessId;
    public String roomUrl;
    public String sponsorToken;
    public String roomNumber;
    public String genseeLiveApiHost;
}
