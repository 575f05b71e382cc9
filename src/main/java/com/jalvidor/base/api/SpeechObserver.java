/*
 * Dispatches responses delivered by manager type 10 to one of two callbacks chosen by the request
 * path, always with a non-null result object. Both callbacks do nothing unless a subclass
 * overrides them.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.ServerError;
import com.jalvidor.base.common.entity.SpeechEvalResult;
import com.jalvidor.base.common.entity.OralProcessResult;
import com.jalvidor.lib.core.BusinessObserver;

public abstract class SpeechObserver implements BusinessObserver {

    protected int[] deliveryTypes;

    @Override
    public int[] deliveryByManager() {
        if (deliveryTypes == null) deliveryTypes = new int[]{10};
        return deliveryTypes;
    }

    @Override
    public void onResponse(boolean succeed, String url, Object o) {
        // Any payload other than a SpeechEvalResult is replaced by an empty one. error is set only
        // when the payload is a ServerError, so a real result always carries a null error.
        if ("/v1/tencent/SentenceRecognition".equals(url)) {
            SpeechEvalResult evalResult;
            if (o instanceof SpeechEvalResult) {
                evalResult = (SpeechEvalResult) o;
            } else {
                evalResult = new SpeechEvalResult();
            }
            evalResult.error = o instanceof ServerError ? (ServerError) o : null;
            onSentenceRecognized(succeed, evalResult);
        } else if ("/v1/tencent/transmitOralProcessWithInit".equals(url)) {
            // A payload that is not an OralProcessResult, including a ServerError, becomes an
            // empty OralProcessResult, and the error object is not passed on.
            OralProcessResult result = o instanceof OralProcessResult ?
                    (OralProcessResult) o : new OralProcessResult();
            onOralProcessInit(succeed, result);
        }
    }

    public void onSentenceRecognized(boolean succeed, SpeechEvalResult result) {
    }

    public void onOralProcessInit(boolean succeed, OralProcessResult result) {
    }
}
