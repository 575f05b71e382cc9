/*
 * Holds a single integer logout status, with no named values defined here.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class LogoutStatusEn extends BaseEntity {
    public int logout_status;
}
