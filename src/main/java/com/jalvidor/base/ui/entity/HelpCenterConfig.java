package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Help center settings: status "0" means the help center is off; phone is the service hotline.
 */
public class HelpCenterConfig extends BaseEntity {

    /**
     * This is a string, not a number, so check it against "0". It is null when not sent.
     */
    private String status;
    private String phone;

    public String getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }
}
