/*
 * Stand-in for ActionBarEx (the library can't be had here): a title bar whose views are the
 * children written inside it in the layout; getView finds one of them by id.
 */
package per.goweii.actionbarex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ActionBarEx extends FrameLayout {

    public ActionBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <V extends View> V getView(int id) {
        return findViewById(id);
    }
}
