/*
 * Stand-in for XPopup's PopupPosition (the library can't be had here): where an attached popup
 * opens beside its view.
 */
package com.lxj.xpopup.enums;

public enum PopupPosition {
    /**
     * XPopup's enum also has Left and Right.
     */
    Top, Bottom
}
