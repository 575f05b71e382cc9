/*
 * Groups a list of PhotoItem entries under a plan id.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class PhotoPlan extends BaseEntity {
    public long planId;
    public List<PhotoItem> photoList;
}
