/*
 * Event on the raw EventMessage type with an untyped Object payload and a heartbeat code of 0x201,
 * outside the ranges of the other codes.
 */
package com.jalvidor.base.common.entity.event;

public class HeartbeatEvent extends EventMessage {
    public static final int CODE_HEARTBEAT = 0x201;

    public HeartbeatEvent(Object data) {
        super(data);
    }

    public HeartbeatEvent(int code, Object data) {
        super(code, data);
    }
}
