/*
 * Carries a read flag; the constructor always overwrites its true default with the value passed
 * in.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ReadStateEn extends BaseEntity{
    public boolean is_read = true;//true-已读，false-未读

    public ReadStateEn(boolean isRead) {
        is_read = isRead;
    }
}
