/*
 * Pairs a list of NavigationEn entries with a grid position stored in ranks.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class HomeClassificationEn extends BaseEntity {

    public List<NavigationEn> hpClassificationVos;
    public GridPositionEn ranks;
}
