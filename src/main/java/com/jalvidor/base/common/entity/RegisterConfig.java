/*
 * Self-registration settings: flags for open registration, shown remarks and post config, plus
 * remark text and a post name, all Serializable.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;

public class RegisterConfig extends BaseEntity implements Serializable{

    public boolean hasOpenSelfRegister;
    public boolean showRemarks;
    public boolean openPostConfig;
    public String valueRemarks;
    public String postName;
}
