/*
 * The title is fixed in the constructor and has no setter. Only the selection flag changes, so a
 * tab row can move its highlight without rebuilding its tabs.
 */
package com.tordabex.home.bean;

/**
 * A tab of the home page's tab row, and whether it is the selected one.
 */
public class TabTitleBean {
    private String title;
    private boolean select;

    public TabTitleBean(String title, boolean select) {
        this.title = title;
        this.select = select;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
