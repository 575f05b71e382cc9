// Stand-in for ThreadPerTaskExecutor of the MuPDF viewer library (com.artifex.mupdfdemo), which Maven
// Central does not serve: every task gets a thread of its own.
package com.artifex.mupdfdemo;

import java.util.concurrent.Executor;

public class ThreadPerTaskExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        new Thread(r).start();
    }
}
