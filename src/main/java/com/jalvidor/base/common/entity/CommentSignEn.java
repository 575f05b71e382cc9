/*
 * Holds a comment and a sign string. The constructor takes comment first and sign second, the
 * reverse of the field order.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class CommentSignEn extends BaseEntity{
    public String sign;
    public String comment;

    public CommentSignEn(String comment, String sign) {
        this.comment = comment;
        this.sign = sign;
    }
}
