/*
 * Pairs a type string with its content, both set by the constructor and left public.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class TypeContentEn extends BaseEntity {

    public String type;
    public String content;

    public TypeContentEn(String type, String content) {
        this.type = type;
        this.content = content;
    }
}
