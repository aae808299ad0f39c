/*
 * run catches any exception from execute and posts a single callback to the main thread through
 * ThreadHelper. It calls onFailed when execute threw and onSuccess with the stored result
 * otherwise.
 */
package com.tordabex.watermake.common.task;

import com.tordabex.core.net.ThreadHelper;

/**
 * Work for ExecutorManager: execute() runs on a background thread and hands its outcome to
 * setResult; the callback then hears of the result, or of the exception, on the main thread.
 */
public abstract class BackgroundTask<T> {
    private T result;
    private TaskCallback<T> callback;

    protected abstract void execute() throws Exception;

    protected void setResult(T result) {
        this.result = result;
    }

    public void setCallback(TaskCallback<T> callback) {
        this.callback = callback;
    }

    /** Runs the work on the calling thread, then reports to the callback on the main thread. */
    public void run() {
        Exception failure = null;
        try {
            execute();
        } catch (Exception e) {
            failure = e;
        }
        // The exception is copied into a final local because failure is reassigned and so cannot
        // be captured by the lambda.
        Exception error = failure;
        ThreadHelper.runOnMain(() -> {
            // The callback is read on the main thread when the post runs, so one set just after
            // run still gets the outcome. With none set, the outcome is dropped.
            if (callback == null) {
                return;
            }
            if (error == null) {
                // If execute never called setResult, onSuccess receives null.
                callback.onSuccess(result);
            } else {
                callback.onFailed(error);
            }
        });
    }
}
