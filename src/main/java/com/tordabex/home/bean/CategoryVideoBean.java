/*
 * Carries one category video. CategoryVideoAdapter loads coverUrl with Glide and, on a tap, passes
 * videoUrl and coverUrl together to the preview screen.
 */
package com.tordabex.home.bean;

/**
 * A video of a video case category: its title, file and cover image.
 */
public class CategoryVideoBean {
    private String title;
    private String videoUrl;
    private String coverUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
