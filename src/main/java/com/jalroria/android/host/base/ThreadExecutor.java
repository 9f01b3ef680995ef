package com.jalroria.android.host.base;

public class ThreadExecutor {

    /**
     * Runs the runnable on a new background thread and returns at once; it never runs on the
     * caller's thread.
     */
    public void run(Runnable run) {
        new Thread(run).start();
    }
}
