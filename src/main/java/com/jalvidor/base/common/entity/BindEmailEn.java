/*
 * Carries one field holding the bound email address.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class BindEmailEn extends BaseEntity {

    public String binded_email;

}
