/*
 * A single-field holder; country stays null until set.
 */
package com.tordabex.home.bean;

/**
 * The country of the caller's IP address, as the server sees it.
 */
public class IpCountryBean {
    private String country;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
