/*
 * A mutable holder of four fields filled through setters. Nothing is checked, so any of the string
 * fields may be null until it is set.
 */
package com.tordabex.home.bean;

/**
 * A user's share: what they wrote and the link of the video they shared.
 */
public class UserShareDownBean {
    /**
     * A long, unlike the int ids of the other beans.
     */
    private long id;
    private String nickname;
    private String content;
    private String videoUrl;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
