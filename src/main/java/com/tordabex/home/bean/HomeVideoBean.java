/*
 * Its public fields are read directly by HomeVideoAdapter. type is stored but not read by that
 * adapter, which reports a tap by position instead.
 */
package com.tordabex.home.bean;

/**
 * An entry of the home video list: its tool type, texts, icon and whether it shows the hot mark.
 */
public class HomeVideoBean {
    public int type;
    public String title;
    public String subTitle;
    public int icon;
    public boolean isShowHotIcon;

    public HomeVideoBean(int type, String title, String subTitle, int icon, boolean isShowHotIcon) {
        this.type = type;
        this.title = title;
        this.subTitle = subTitle;
        this.icon = icon;
        this.isShowHotIcon = isShowHotIcon;
    }
}
