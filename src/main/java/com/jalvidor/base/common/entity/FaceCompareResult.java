package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Answer of the face compare service: how sure it is (0 to 100) that two faces are one person.
 */
public class FaceCompareResult extends BaseEntity {

    /**
     * On a 0 to 100 scale, so thresholds must use the same scale, e.g. 80 rather than 0.8.
     */
    private double confidence;

    public double getConfidence() {
        return confidence;
    }
}
