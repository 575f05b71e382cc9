/*
 * Wraps one code kept as a String; the single declared constructor sets it.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class CodeEn extends BaseEntity{

    public String code; // code需要时用String类型，取值时有可能丢失精度

    public CodeEn(String codeStr) {
        code = codeStr;
    }
}
