/*
 * An immutable holder that HttpCallback builds from a code-0 envelope. data is left as JSON text
 * for each caller to parse into its own bean type.
 */
package com.tordabex.base.http;

/**
 * One answer of the API server: its code, message and the JSON text of its data.
 */
public class HttpResponse {
    private final int code;
    private final String msg;
    private final String data;

    public HttpResponse(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
