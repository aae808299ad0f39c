/*
 * Stand-in for XPopup's AttachPopupView (the library can't be had here): a popup that opens
 * beside the view given to the Builder's atView.
 */
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class AttachPopupView extends BasePopupView {

    public AttachPopupView(Context context) {
        super(context);
    }
}
