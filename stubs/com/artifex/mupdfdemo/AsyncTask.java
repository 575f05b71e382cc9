// Stand-in for the AsyncTask copy of the MuPDF viewer library (com.artifex.mupdfdemo), which Maven
// Central does not serve: doInBackground runs on the given executor, onPostExecute on the main
// thread unless the task was cancelled first.
package com.artifex.mupdfdemo;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class AsyncTask<Params, Progress, Result> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private volatile Thread worker;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                worker = Thread.currentThread();
                final Result result;
                try {
                    result = doInBackground(params);
                } finally {
                    worker = null;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        Thread running = worker;
        if (mayInterruptIfRunning && running != null) {
            running.interrupt();
        }
        // Always true here, even when the task has already finished or was cancelled; Android's
        // AsyncTask returns false then.
        return true;
    }
}
