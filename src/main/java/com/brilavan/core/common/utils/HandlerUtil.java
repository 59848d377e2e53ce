/*
 * Queues runnables on one shared main-looper handler, so work posted from any thread runs on the
 * main thread.
 */
package com.brilavan.core.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main looper.
 */
public class HandlerUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
