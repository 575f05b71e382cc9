/*
 * Pairs a gesture type with an on or off status, both set by the constructor.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class GestureEn extends BaseEntity {

    public GestureEn(int type, boolean isOn) {
        this.gesture_type = type;
        this.gesture_status = isOn;
    }

    public int gesture_type;
    public boolean gesture_status;
}
