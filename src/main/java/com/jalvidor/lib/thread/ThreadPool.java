package com.jalvidor.lib.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Shared threads: a pool for background tasks, a handler on the main thread, a handler on one
 * protocol thread for short serial jobs, and an executor that delivers callbacks on the main
 * thread.
 */
public class ThreadPool {

    /**
     * A cached pool creates threads as needed and reuses idle ones, so posted tasks do not wait
     * for each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    // Tasks posted and not yet finished, so that they can be stopped.
    private static final Map<java.lang.Runnable, Future<?>> running = new ConcurrentHashMap<>();

    private static Handler uiHandler;
    private static Handler protocolHandler;
    private static Executor threadsExecutor;

    /**
     * Runs the task on a pool thread, named after the task and at its priority.
     */
    public static void post(final java.lang.Runnable task) {
        if (task == null) {
            return;
        }
        FutureTask<Void> future = new FutureTask<>(new java.lang.Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                // Name and priority apply only to this package's Runnable; plain tasks run as they
                // are.
                if (task instanceof Runnable) {
                    Runnable named = (Runnable) task;
                    if (named.getName() != null) {
                        thread.setName(named.getName());
                    }
                    Process.setThreadPriority(named.getPriority());
                }
                try {
                    task.run();
                } finally {
                    running.remove(task);
                    thread.setName(oldName);
                    Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                }
            }
        }, null);
        // Keyed by the task itself. Posting the same task again before it ends replaces the entry,
        // so stop reaches only the latest run, and whichever run finishes first removes it.
        running.put(task, future);
        executor.execute(future);
    }

    /**
     * Cancels the task if it is still queued and interrupts it if it is running.
     */
    public static void stop(java.lang.Runnable task) {
        if (task == null) {
            return;
        }
        Future<?> future = running.remove(task);
        if (future != null) {
            // True also interrupts a running task, which stops only if the task checks for the
            // interrupt.
            future.cancel(true);
        }
    }

    public static void stopAll() {
        // The concurrent map allows removal while iterating. Tasks posted during this loop may or
        // may not be stopped.
        for (java.lang.Runnable task : running.keySet()) {
            stop(task);
        }
    }

    /**
     * Synchronized so only one handler is ever made; the other two getters follow the same rule.
     */
    public static synchronized Handler getUIHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        return uiHandler;
    }

    public static synchronized Handler getProtocolHandler() {
        if (protocolHandler == null) {
            // One thread, started once and never quit. Jobs on this handler run one at a time, in
            // the order they were posted.
            HandlerThread thread = new HandlerThread("Protocol", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            protocolHandler = new Handler(thread.getLooper());
        }
        return protocolHandler;
    }

    /**
     * Executor that runs each command on the main thread, for callbacks that touch views.
     */
    public static synchronized Executor getThreadsExecutor() {
        if (threadsExecutor == null) {
            threadsExecutor = new Executor() {
                @Override
                public void execute(java.lang.Runnable command) {
                    // Posts rather than runs, so the command always runs later, even when execute
                    // is called on the main thread.
                    getUIHandler().post(command);
                }
            };
        }
        return threadsExecutor;
    }
}
