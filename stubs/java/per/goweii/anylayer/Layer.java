/*
 * Stand-in for AnyLayer's Layer (the library can't be had here): a layer is shown as a plain
 * Android dialog, and show() displays it.
 */
package per.goweii.anylayer;

import android.app.Dialog;
import android.content.Context;

/**
 * This stub is a Dialog, whereas AnyLayer's Layer adds its views to the activity's window.
 */
public class Layer extends Dialog {

    public Layer(Context context) {
        super(context);
    }
}
