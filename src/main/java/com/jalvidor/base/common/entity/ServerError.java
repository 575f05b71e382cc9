/*
 * Error details: code, message, detail, request and host ids, and a long server time.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ServerError extends BaseEntity {
    public String code;
    public String message;
    public String detail;
    public String request_id;
    public String host_id;
    public long server_time;
}
