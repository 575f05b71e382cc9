/*
 * Error-response subtype carrying one integer data value and a shared constant of five.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.common.entity.ErrorResponse;

public class DataCountEn extends ErrorResponse {
    public int data;
    /**constants*/
    public static final int DATA_NUM = 5;
}
