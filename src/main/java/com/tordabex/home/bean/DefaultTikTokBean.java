/*
 * Holds an immutable country entry, built in one constructor call from all seven values, with no
 * setters. DefaultTikTokAdapter uses the flag and the name, and compares entries by identity. So
 * each country should be created once, and that same instance used as the chosen one.
 */
package com.tordabex.home.bean;

/**
 * A country of the picker: its flag, name, region and language codes and language labels.
 */
public class DefaultTikTokBean {
    /**
     * A drawable resource id, passed to setImageResource.
     */
    private int flagIcon;
    private String name;
    private boolean hot;
    private String region;
    private String language;
    private String nativeLanguage;
    private String languageName;

    public DefaultTikTokBean(int flagIcon, String name, boolean hot, String region, String language,
                             String nativeLanguage, String languageName) {
        this.flagIcon = flagIcon;
        this.name = name;
        this.hot = hot;
        this.region = region;
        this.language = language;
        this.nativeLanguage = nativeLanguage;
        this.languageName = languageName;
    }

    public int getFlagIcon() {
        return flagIcon;
    }

    public String getName() {
        return name;
    }

    public boolean isHot() {
        return hot;
    }

    public String getRegion() {
        return region;
    }

    public String getLanguage() {
        return language;
    }

    public String getNativeLanguage() {
        return nativeLanguage;
    }

    public String getLanguageName() {
        return languageName;
    }
}
