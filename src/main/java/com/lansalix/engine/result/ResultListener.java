package com.lansalix.engine.result;

import com.constraint.ResultBody;

/**
 * Receives what a session ends with: a result (code 0, the result's JSON as message) or an error.
 */
public interface ResultListener {
    /**
     * Check the body's code before reading its message as JSON.
     */
    void onResult(ResultBody body);
}
