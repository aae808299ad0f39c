/*
 * A plain bean that fastjson maps to and from JSON by property name; UserStore saves it as text
 * and rebuilds it on every read. Keys absent from the server's answer keep Java defaults. Before
 * the first successful fetch, every number reads 0, every flag false and every text null.
 */
package com.tordabex.bean;

/**
 * The app settings the server hands out at start; UserStore keeps them.
 */
public class ConfigBean {
    private String seaSchoolUrl;
    private String callUsUrl;
    private String joinQQKey;
    private String feedbackCenterUrl;
    private int freeTrialEntry;
    private int weixinLogin;
    /**
     * Held as a long, so values beyond the int range survive the JSON round trip.
     */
    private long countdownTime;
    /**
     * The isVipDisVisible getter names the JSON property vipDisVisible, the same as the field.
     */
    private boolean vipDisVisible;
    private int showPurchaseFail;
    /**
     * Read through UserStore.getIpCheckWaitingTime, which gives 0 until the settings have been
     * fetched.
     */
    private int ipCheckWaitingTime;
    /**
     * Read through UserStore.getAppstartip, which gives null until the settings have been fetched.
     */
    private String appstartip;
    private boolean vipRestricted;

    public String getSeaSchoolUrl() {
        return seaSchoolUrl;
    }

    public void setSeaSchoolUrl(String seaSchoolUrl) {
        this.seaSchoolUrl = seaSchoolUrl;
    }

    public String getCallUsUrl() {
        return callUsUrl;
    }

    public void setCallUsUrl(String callUsUrl) {
        this.callUsUrl = callUsUrl;
    }

    public String getJoinQQKey() {
        return joinQQKey;
    }

    public void setJoinQQKey(String joinQQKey) {
        this.joinQQKey = joinQQKey;
    }

    public String getFeedbackCenterUrl() {
        return feedbackCenterUrl;
    }

    public void setFeedbackCenterUrl(String feedbackCenterUrl) {
        this.feedbackCenterUrl = feedbackCenterUrl;
    }

    public int getFreeTrialEntry() {
        return freeTrialEntry;
    }

    public void setFreeTrialEntry(int freeTrialEntry) {
        this.freeTrialEntry = freeTrialEntry;
    }

    public int getWeixinLogin() {
        return weixinLogin;
    }

    public void setWeixinLogin(int weixinLogin) {
        this.weixinLogin = weixinLogin;
    }

    public long getCountdownTime() {
        return countdownTime;
    }

    public void setCountdownTime(long countdownTime) {
        this.countdownTime = countdownTime;
    }

    public boolean isVipDisVisible() {
        return vipDisVisible;
    }

    public void setVipDisVisible(boolean vipDisVisible) {
        this.vipDisVisible = vipDisVisible;
    }

    public int getShowPurchaseFail() {
        return showPurchaseFail;
    }

    public void setShowPurchaseFail(int showPurchaseFail) {
        this.showPurchaseFail = showPurchaseFail;
    }

    public int getIpCheckWaitingTime() {
        return ipCheckWaitingTime;
    }

    public void setIpCheckWaitingTime(int ipCheckWaitingTime) {
        this.ipCheckWaitingTime = ipCheckWaitingTime;
    }

    public String getAppstartip() {
        return appstartip;
    }

    public void setAppstartip(String appstartip) {
        this.appstartip = appstartip;
    }

    public boolean isVipRestricted() {
        return vipRestricted;
    }

    public void setVipRestricted(boolean vipRestricted) {
        this.vipRestricted = vipRestricted;
    }
}
