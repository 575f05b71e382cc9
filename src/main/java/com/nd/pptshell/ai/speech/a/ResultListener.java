package com.nd.pptshell.ai.speech.a;

import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;

/**
 * A SpeechListener that also implements this gets the engine's raw result and recording instead
 * of the result text and path.
 */
public interface ResultListener {
    /**
     * Called instead of the text-and-path result for listeners that implement this.
     */
    void onResult(int code, JsonResult result, RecordFile recordFile);
}
