/*
 * Entity pairing a list of HomeBannerEn items with an integer skip_time.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;
import com.jalvidor.base.ui.home.entity.HomeBannerEn;

import java.util.List;

public class ItemListEn extends BaseEntity {

  public int skip_time;
  public List<HomeBannerEn> items;
}
