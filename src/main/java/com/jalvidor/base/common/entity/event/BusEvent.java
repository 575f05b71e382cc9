/*
 * Event whose payload is a FaceRecTaskEn, with its own codes in the 0x101 range, set apart from
 * the small integer codes EventMessage defines.
 */
package com.jalvidor.base.common.entity.event;

import com.jalvidor.base.common.entity.FaceRecTaskEn;

public class BusEvent extends EventMessage<FaceRecTaskEn> {
    public static final int CODE_UPLOAD_FACE_PICTURE = 0x101;
    public static final int CODE_DELETE_FACE_PICTURE = 0x102;
    public static final int CODE_COLLECT_WINDOW_AVAILABLE = 0x103;

    public BusEvent(FaceRecTaskEn data) {
        super(data);
    }

    public BusEvent(int code, FaceRecTaskEn data) {
        super(code, data);
    }
}
