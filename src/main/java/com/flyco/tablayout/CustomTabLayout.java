/*
 * Extends CommonTabLayout so the highlight can be cleared or redrawn without changing the current
 * tab. setTabData keeps its own reference to the tab entries. updateTabSelection walks that list
 * to recolour each title and swap each icon, and setCurrentTab sends negative indexes there
 * instead of to the parent.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;

/**
 * A CommonTabLayout whose highlight can be taken away: setCurrentTab(-1) shows every tab
 * unselected and keeps the current tab and its fragment, so updateTabSelection(getCurrentTab())
 * brings the highlight back and a tap on that tab is a reselect.
 */
public class CustomTabLayout extends CommonTabLayout {
    /**
     * Starts empty, so updateTabSelection does nothing before setTabData. After that it is the
     * caller's own list, not a copy.
     */
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTabData(ArrayList<CustomTabEntity> tabs, FragmentActivity activity, int containerViewId, ArrayList<Fragment> fragments) {
        this.tabs = tabs;
        super.setTabData(tabs, activity, containerViewId, fragments);
    }

    @Override
    public void setCurrentTab(int tab) {
        // With tab -1 the test i == tab never holds, so every title gets the unselect colour and
        // every icon its unselected image.
        if (tab < 0) {
            updateTabSelection(-1);
        } else {
            super.setCurrentTab(tab);
        }
    }

    /** Shows the tab as selected and the others not, leaving the current tab as it is. */
    public void updateTabSelection(int tab) {
        // Loops over the stored entries, so getTitleView(i) and getIconView(i) must exist for each
        // one. An index outside the list, like -1, selects nothing.
        for (int i = 0; i < tabs.size(); i++) {
            boolean selected = i == tab;
            getTitleView(i).setTextColor(selected ? getTextSelectColor() : getTextUnselectColor());
            getIconView(i).setImageResource(selected ? tabs.get(i).getTabSelectedIcon() : tabs.get(i).getTabUnselectedIcon());
        }
    }
}
