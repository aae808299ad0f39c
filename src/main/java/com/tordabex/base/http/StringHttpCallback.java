/*
 * Gets its text from HttpClient.getString. Any answer, even an empty one, is a success. Only a
 * missing answer, from a failed request or a status of 400 or more, becomes onError with -1 and no
 * message.
 */
package com.tordabex.base.http;

/**
 * Receives an answer as plain text, for services that use no envelope.
 */
public class StringHttpCallback {

    public interface StringHttpListener {
        void onSuccess(String responseData);

        void onError(int code, String msg);
    }

    private final StringHttpListener listener;

    public StringHttpCallback(StringHttpListener listener) {
        this.listener = listener;
    }

    /** Called on the main thread with the answer's text, or null when none came. */
    void onAnswer(String text) {
        if (text == null) {
            listener.onError(-1, null);
        } else {
            listener.onSuccess(text);
        }
    }
}
