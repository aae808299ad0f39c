/*
 * Adds nothing to NewPayModeAdapter; the dialog supplies its own layout.
 */
package com.tordabex.home.adapter;

/**
 * The ways to pay as the discount dialog lists them.
 */
public class NewPayModeDialogAdapter extends NewPayModeAdapter {

    public NewPayModeDialogAdapter(int layoutRes) {
        super(layoutRes);
    }
}
