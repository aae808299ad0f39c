/*
 * A plain bean holding a version text and a url text, with a getter and a setter for each.
 */
package com.tordabex.bean;

public class UpdateBean {
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
