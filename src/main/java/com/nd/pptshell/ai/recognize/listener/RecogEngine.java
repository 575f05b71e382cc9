package com.nd.pptshell.ai.recognize.listener;

import java.util.Map;

/**
 * A speech recognition engine: start recognizes what the parameters name (e.g. "infile"), and the
 * engine reports through its listener.
 */
public interface RecogEngine {
    /**
     * params names what to recognize, such as "infile"; results come through the listener.
     */
    void start(Map<String, Object> params);

    void release();
}
