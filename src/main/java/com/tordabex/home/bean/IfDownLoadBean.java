/*
 * Holds the flag as an int, so checking for permission means comparing it with 1.
 */
package com.tordabex.home.bean;

/**
 * The server's answer to whether the user may download one more video: 1 yes, 0 no.
 */
public class IfDownLoadBean {
    private int ifDownload;

    public int getIfDownload() {
        return ifDownload;
    }

    public void setIfDownload(int ifDownload) {
        this.ifDownload = ifDownload;
    }
}
