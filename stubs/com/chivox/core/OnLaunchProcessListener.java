// Stand-in for the Chivox speech evaluation SDK's OnLaunchProcessListener (com.chivox.core), which no registry serves and whose native
// engine can't load here: the messages of a recording session.
package com.chivox.core;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.util.constant.ErrorCode;

public interface OnLaunchProcessListener {
    void onBeforeLaunch(long vadTime);

    /** Volume messages come with a null record file, the final result with the recording. */
    void onAfterLaunch(int code, JsonResult result, RecordFile recordFile);

    void onError(int code, ErrorCode.ErrorMsg error);

    void onRealTimeVolume(double value);
}
