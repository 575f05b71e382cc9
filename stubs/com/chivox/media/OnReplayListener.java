// Stand-in for the Chivox speech evaluation SDK's OnReplayListener (com.chivox.media), which no registry serves and whose native
// engine can't load here: the course of replaying a recording.
package com.chivox.media;

import com.chivox.cube.util.constant.ErrorCode;

public interface OnReplayListener {
    /** feedTime is the recording's length in milliseconds. */
    void onBeforeReplay(long feedTime);

    void onAfterReplay(int state);

    void onError(int code, ErrorCode.ErrorMsg msg);
}
