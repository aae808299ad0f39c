/*
 * Login token bean. UserStore stores it as JSON, and HttpClient sends its accessToken with each
 * request.
 */
package com.tordabex.bean;

public class TokenBean {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
