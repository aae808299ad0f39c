/*
 * Every request goes through send, which runs fetch on ThreadHelper's pool and posts the resulting
 * text, or null, to the main thread for the callback's onAnswer. post and get differ only in the
 * method, and a GET body is never written. getString skips the envelope and hands the raw text to
 * a StringHttpCallback.
 */
package com.tordabex.base.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.tordabex.base.UserStore;
import com.tordabex.bean.TokenBean;
import com.tordabex.core.net.ThreadHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends requests on a background thread and answers on the main thread. The stored token goes
 * with every request. When the system property api.server is set (for example
 * http://127.0.0.1:8080), it replaces the scheme and host of every URL.
 */
public class HttpClient {
    public static void post(String url, String body, HttpCallback callback) {
        send("POST", url, body, callback::onAnswer);
    }

    public static void get(String url, String body, HttpCallback callback) {
        send("GET", url, body, callback::onAnswer);
    }

    public static void getString(String url, StringHttpCallback callback) {
        send("GET", url, null, callback::onAnswer);
    }

    private interface Answer {
        void accept(String text);
    }

    private static void send(String method, String url, String body, Answer answer) {
        ThreadHelper.runInBackground(() -> {
            String text = fetch(method, url, body);
            ThreadHelper.runOnMain(() -> answer.accept(text));
        });
    }

    private static String target(String url) {
        String server = System.getProperty("api.server");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    /** Returns the answer's text, or null when there was none. */
    private static String fetch(String method, String url, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The stored token is JSON text. Its accessToken goes in the token header, and no
            // header is sent when nothing is stored.
            String token = UserStore.getToken();
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("token", JSON.parseObject(token, TokenBean.class).getAccessToken());
            }
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status of 400 or above drops the body and returns null, so callers see only code
            // -1 and never the server's message.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop. The bytes are
                // decoded once as a whole, so multibyte UTF-8 characters split between reads stay
                // intact.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                return text.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }
}
