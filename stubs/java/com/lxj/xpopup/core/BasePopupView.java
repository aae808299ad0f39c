/*
 * Stand-in for XPopup's BasePopupView (the library can't be had here): the popup's own layout,
 * inflated and handed to onCreate on the first show, in a PopupWindow beside the view it is
 * attached to.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.lxj.xpopup.enums.PopupPosition;

public abstract class BasePopupView extends FrameLayout {
    private PopupWindow window;
    private View atView;
    private PopupPosition position;
    private boolean centerHorizontal;

    public BasePopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    protected void onCreate() {
    }

    public void attach(View atView, PopupPosition position, boolean centerHorizontal) {
        this.atView = atView;
        this.position = position;
        this.centerHorizontal = centerHorizontal;
    }

    public BasePopupView show() {
        if (window == null) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
            // This stub puts the popup in a PopupWindow, whereas XPopup lays it over the
            // activity's own window.
            window = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int x = centerHorizontal ? (atView.getWidth() - getMeasuredWidth()) / 2 : 0;
        int y = position == PopupPosition.Top ? -(atView.getHeight() + getMeasuredHeight()) : 0;
        window.showAsDropDown(atView, x, y);
        return this;
    }

    public boolean isShow() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (isShow()) {
            window.dismiss();
        }
    }
}
