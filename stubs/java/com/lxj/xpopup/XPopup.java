/*
 * Stand-in for XPopup (the library can't be had here): its Builder hands the popup the view it
 * is attached to and where it opens.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class XPopup {

    public static class Builder {
        private boolean centerHorizontal;
        private PopupPosition position = PopupPosition.Bottom;
        private View atView;

        public Builder(Context context) {
        }

        public Builder isCenterHorizontal(boolean centerHorizontal) {
            this.centerHorizontal = centerHorizontal;
            return this;
        }

        /** A plain popup appears without animation. */
        public Builder popupAnimation(PopupAnimation animation) {
            // The animation is ignored here, whereas XPopup plays it when the popup shows.
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            this.position = position;
            return this;
        }

        /** A plain popup has no shadow behind it. */
        public Builder hasShadowBg(Boolean shadow) {
            // The argument is ignored here, whereas XPopup dims the screen behind the popup when
            // it is true.
            return this;
        }

        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            popup.attach(atView, position, centerHorizontal);
            return popup;
        }
    }
}
