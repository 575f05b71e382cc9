/*
 * Holds an error's numeric code, its message text and an exception trace string.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ErrorResponse extends BaseEntity {
    public int errorCode;
    public String message;
    public String exceptionTrace;
}
