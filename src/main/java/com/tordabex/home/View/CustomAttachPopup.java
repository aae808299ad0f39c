/*
 * Shows a popup attached to an anchor, holding two tab texts. A click selects that tab and then
 * tells the listener its index. currentTab is stored even before the views exist, and onCreate
 * applies it once the layout is inflated. setCurrentTab can therefore be called before the first
 * showing.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.AttachPopupView;
import com.toolbox.kf.R;

/**
 * The course popup over the course button: its two tabs, the handbook (0) and the videos (1),
 * with the current one highlighted (-1: none). Its views exist from its first showing on.
 */
public class CustomAttachPopup extends AttachPopupView {
    /**
     * A view's index in this array is the tab index given to listeners and taken by setCurrentTab.
     */
    private static final int[] TABS = {R.id.tv_popup_handbook, R.id.tv_popup_video};
    private OnTabClickListener listener;
    private int currentTab = -1;

    public interface OnTabClickListener {
        void onTabClick(int tabIndex);
    }

    public CustomAttachPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_course_attach;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        for (int i = 0; i < TABS.length; i++) {
            // Copied into a per-iteration local so each click lambda captures its own index.
            int index = i;
            findViewById(TABS[i]).setOnClickListener(v -> {
                // Selection is updated before the listener runs, so the listener already sees the
                // new highlight.
                selectTab(index);
                if (listener != null) {
                    listener.onTabClick(index);
                }
            });
        }
        // Applies a selection made before the views existed.
        setCurrentTab(currentTab);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public void selectTab(int tab) {
        setCurrentTab(tab);
    }

    public void setCurrentTab(int tab) {
        currentTab = tab;
        for (int i = 0; i < TABS.length; i++) {
            View view = findViewById(TABS[i]);
            // Views are null before onCreate; the value is still stored and applied later.
            if (view != null) {
                // Any tab outside 0 and 1, such as -1, leaves both texts unselected.
                view.setSelected(i == tab);
            }
        }
    }

    public void clearSelection() {
        setCurrentTab(-1);
    }
}
