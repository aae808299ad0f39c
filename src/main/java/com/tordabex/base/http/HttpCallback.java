/*
 * Adapts a raw HTTP answer to the ApiCallbackListener. HttpClient calls onAnswer, which parses the
 * text once and calls exactly one of the listener's methods.
 */
package com.tordabex.base.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Unwraps the server's envelope {"code":0,"msg":"","data":…}: code 0 reaches onSuccess with the
 * data, any other code, or no answer at all, reaches onError.
 */
public class HttpCallback {

    public interface ApiCallbackListener {
        void onSuccess(HttpResponse response);

        void onError(int code, String msg);
    }

    private final ApiCallbackListener listener;

    public HttpCallback(ApiCallbackListener listener) {
        this.listener = listener;
    }

    /** Called on the main thread with the answer's text, or null when none came. */
    void onAnswer(String text) {
        // Unparseable text throws and is swallowed, leaving envelope null. It is then reported
        // like a missing answer: code -1 and no message.
        JSONObject envelope = null;
        try {
            envelope = text == null ? null : JSON.parseObject(text);
        } catch (RuntimeException ignored) {
        }
        if (envelope == null) {
            listener.onError(-1, null);
            return;
        }
        // getIntValue gives 0 for a missing code, so an envelope without one reaches onSuccess.
        int code = envelope.getIntValue("code");
        if (code != 0) {
            listener.onError(code, envelope.getString("msg"));
            return;
        }
        listener.onSuccess(new HttpResponse(code, envelope.getString("msg"), envelope.getString("data")));
    }
}
