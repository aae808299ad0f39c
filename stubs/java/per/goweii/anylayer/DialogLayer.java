/*
 * Stand-in for AnyLayer's DialogLayer (the library can't be had here): the base of the app's
 * dialogs, a Layer shown as a dialog.
 */
package per.goweii.anylayer;

import android.content.Context;

public class DialogLayer extends Layer {

    public DialogLayer(Context context) {
        super(context);
    }
}
