/*
 * Holds a user id and a flag marking an assisting administrator.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class AdminEn extends BaseEntity {

    public int userId;

    public boolean isAdministrator; //是否是协助管理员  false代表不是
}
