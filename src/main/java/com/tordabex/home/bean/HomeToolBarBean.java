/*
 * Pairs a tool bar entry's name with a drawable resource id. Both are fixed at construction, and
 * HomeToolBarAdapter binds them to the row's text and icon.
 */
package com.tordabex.home.bean;

/**
 * An entry of the home page's tool bar: its name and icon.
 */
public class HomeToolBarBean {
    private String funName;
    private int iconRes;

    public HomeToolBarBean(String funName, int iconRes) {
        this.funName = funName;
        this.iconRes = iconRes;
    }

    public String getFunName() {
        return funName;
    }

    public int getIconRes() {
        return iconRes;
    }
}
