/*
 * Map description with an id, a type and three URLs for the home, detail and phase-detail pages.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class MapEn extends BaseEntity {
    public int id;
    public String map_type;
    public String map_home_url;
    public String map_detail_url;
    public String phase_detail_url;
}
