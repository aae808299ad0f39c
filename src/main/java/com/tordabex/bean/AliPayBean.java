/*
 * A one-field bean whose body property is set from JSON or by hand.
 */
package com.tordabex.bean;

/**
 * An Alipay order: the order string the Alipay SDK takes.
 */
public class AliPayBean {
    private String body;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
