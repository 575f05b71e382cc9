/*
 * Carries a single boolean presence flag, which stays false unless set.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class PresenceStatus extends BaseEntity {
    public boolean isPresence;
}
