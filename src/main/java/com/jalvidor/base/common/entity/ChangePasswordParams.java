/*
 * Pairs the old and new password for a change request; the only constructor requires both values.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ChangePasswordParams extends BaseEntity {
    public String old_pass;
    public String new_pass;

    public ChangePasswordParams(String old_pass,String new_pass){
        this.old_pass = old_pass;
        this.new_pass = new_pass;
    }
}
