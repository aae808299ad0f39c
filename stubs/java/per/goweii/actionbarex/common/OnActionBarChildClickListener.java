/*
 * Stand-in for ActionBarEx's click listener of an action bar's child view (the library can't be
 * had here).
 */
package per.goweii.actionbarex.common;

import android.view.View;

public interface OnActionBarChildClickListener {
    void onClick(View v);
}
