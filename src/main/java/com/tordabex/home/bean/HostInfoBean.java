/*
 * Holds one host's ranking data. The counts are longs: HostInfoListAdapter passes fans through
 * CountFormatter but shows videos as a plain number. region_name and likes are not read by that
 * adapter.
 */
package com.tordabex.home.bean;

import java.io.Serializable;

/**
 * A host of the ranking, with its place in it. Serializable so that it travels in an Intent.
 */
public class HostInfoBean implements Serializable {
    /**
     * Shown as it is; the adapter does not derive it from the host's place in the list.
     */
    private int rank;
    private String nickname;
    private String region_name;
    /**
     * Formatted by CountFormatter before display.
     */
    private long fans;
    private long videos;
    private long likes;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }

    public long getFans() {
        return fans;
    }

    public void setFans(long fans) {
        this.fans = fans;
    }

    public long getVideos() {
        return videos;
    }

    public void setVideos(long videos) {
        this.videos = videos;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }
}
