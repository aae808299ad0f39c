/*
 * A single shared instance hands each task to ThreadHelper's cached pool.
 */
package com.tordabex.base.task.executor;

import com.tordabex.core.net.ThreadHelper;
import com.tordabex.watermake.common.task.BackgroundTask;

/**
 * Runs background tasks off the main thread; their callbacks come back on the main thread.
 */
public class ExecutorManager {
    private static final ExecutorManager INSTANCE = new ExecutorManager();

    public static ExecutorManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once. The task's run method executes on a pool thread, with no queue or limit in
     * between.
     */
    public void execute(BackgroundTask task) {
        ThreadHelper.runInBackground(task::run);
    }
}
