/*
 * Holds one region of the country picker: an id, the area's label, a select flag, and its
 * countries, which are of the type DefaultTikTokAdapter lists. Every field starts at its default
 * and is filled through setters.
 */
package com.tordabex.home.bean;

import java.util.List;

/**
 * A region of the country picker and the countries it holds.
 */
public class AreaTikTokBean {
    private int curId;
    private String curArea;
    private boolean select;
    private List<DefaultTikTokBean> defaultTikTokBeans;

    public int getCurId() {
        return curId;
    }

    public void setCurId(int curId) {
        this.curId = curId;
    }

    public String getCurArea() {
        return curArea;
    }

    public void setCurArea(String curArea) {
        this.curArea = curArea;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Returns the held list itself, so changes made through it alter this region.
     */
    public List<DefaultTikTokBean> getDefaultTikTokBeans() {
        return defaultTikTokBeans;
    }

    public void setDefaultTikTokBeans(List<DefaultTikTokBean> defaultTikTokBeans) {
        this.defaultTikTokBeans = defaultTikTokBeans;
    }
}
