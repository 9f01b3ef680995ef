/*
 * Runs each submitted Runnable on the Android main thread by posting it to a Handler on the main
 * Looper, so it always runs later rather than inline.
 */
package com.jalroria.android.host.base;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {
    private Handler handler;

    public MainThreadExecutor() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void execute(Runnable run) {
        this.handler.post(run);
    }
}
