/*
 * Receives either the task's result or the exception that execute threw.
 */
package com.tordabex.watermake.common.task;

public interface TaskCallback<T> {
    void onSuccess(T result);

    void onFailed(Exception error);
}
