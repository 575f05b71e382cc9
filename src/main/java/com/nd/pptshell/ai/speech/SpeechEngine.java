/*
 * Contract every speech engine meets: initialize, evaluate from the microphone or a file against
 * reference text with a type and rank, stop recording or replay, destroy, and report its type and
 * state.
 */
package com.nd.pptshell.ai.speech;

import android.content.Context;

import com.nd.pptshell.ai.speech.eval.ScoreRank;
import com.nd.pptshell.ai.speech.eval.EvalType;

import java.io.File;

/**
 * 语音引擎
 */
public interface SpeechEngine
{


    void initialize(Context context);

    boolean startRecording(Context context,String text,  EvalType evalType, ScoreRank rank);
    boolean startRecordingFromFile(File file, String text,  EvalType evalType, ScoreRank rank);
    void stopRecording();
    void stopReplay();
    void destroy();
    EngineType getEngineType();

    boolean isInitialized();

}
