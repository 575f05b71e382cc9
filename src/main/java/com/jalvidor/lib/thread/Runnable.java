package com.jalvidor.lib.thread;

/**
 * A task with a name and a thread priority (android.os.Process values, e.g. 10 for
 * background), which {@link ThreadPool} applies while the task runs.
 */
public abstract class Runnable implements java.lang.Runnable {

    private final String name;
    private final int priority;

    public Runnable() {
        // Without a name, ThreadPool leaves the pool thread's own name in place while the task
        // runs.
        this(null, android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    public Runnable(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    /**
     * Package-private, so ThreadPool can read it.
     */
    String getName() {
        return name;
    }

    int getPriority() {
        return priority;
    }
}
