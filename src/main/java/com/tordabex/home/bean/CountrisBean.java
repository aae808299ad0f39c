/*
 * HostCountrisAdapter shows only region_name; region is the code that travels with the tapped
 * item. Both fields stay null until set.
 */
package com.tordabex.home.bean;

/**
 * A country of the ranking's picker: its region code and its name (全世界 stands for all).
 */
public class CountrisBean {
    private String region;
    private String region_name;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion_name() {
        return region_name;
    }

    public void setRegion_name(String region_name) {
        this.region_name = region_name;
    }
}
