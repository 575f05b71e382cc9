/*
 * Entity holding a single participles field of type ResourceIdsEn.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class SegmentEn extends BaseEntity {
    public ResourceIdsEn participles;
}
