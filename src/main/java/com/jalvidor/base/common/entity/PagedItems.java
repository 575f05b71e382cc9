package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * One page of LearnItemEn items together with the PageInfo that describes it.
 */
public class PagedItems extends BaseEntity {
    public PageInfo page;
    public List<LearnItemEn> items;
}
