package com.nd.pptshell.ai.speech.b;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one thread that delivers engine callbacks, so they arrive in the order they were raised.
 */
public class ExecutorHolder {
    private static final ExecutorHolder INSTANCE = new ExecutorHolder();
    /**
     * A single thread, so callbacks run one at a time, in the order they were submitted.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    public static ExecutorHolder getInstance() {
        return INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }
}
