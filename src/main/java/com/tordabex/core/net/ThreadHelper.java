/*
 * Shared runners for HttpClient and ExecutorManager. An unbounded cached thread pool does
 * background work, and a Handler on the main looper lets runOnMain work from any thread.
 */
package com.tordabex.core.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void runOnMain(Runnable task) {
        MAIN.post(task);
    }
}
