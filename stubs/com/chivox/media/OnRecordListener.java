// Stand-in for the Chivox speech evaluation SDK's OnRecordListener (com.chivox.media), which no registry serves and whose native
// engine can't load here: the audio a FileRecorder reads from its file.
package com.chivox.media;

import com.chivox.cube.util.constant.ErrorCode;

public interface OnRecordListener {
    void onError(int code, ErrorCode.ErrorMsg msg);

    void callback(byte[] buffer, int offset, int size);

    void onRecordFileEnd();

    void onRealTimeVolume(double value);
}
