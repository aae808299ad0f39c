/*
 * Stand-in for XPopup's PopupAnimation (the library can't be had here): how a popup appears.
 */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /**
     * XPopup's enum has many more animations than this one value.
     */
    ScaleAlphaFromCenter
}
