/*
 * Stand-in for ActionBarEx's ActionBarCommon (the library can't be had here): a bar with a left
 * icon, a title and a right text, set from XML with abc_leftIconRes, abc_titleText and
 * abc_rightText, and click listeners for the icon and the text.
 */
package per.goweii.actionbarex.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.toolbox.kf.R;

public class ActionBarCommon extends LinearLayout {
    private final ImageView leftIcon;
    private final TextView rightText;

    public ActionBarCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // Only these three attributes are read here, whereas ActionBarCommon also takes styling
        // ones such as title color and size.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBarCommon);
        leftIcon = new ImageView(context);
        leftIcon.setImageResource(a.getResourceId(R.styleable.ActionBarCommon_abc_leftIconRes, 0));
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(leftIcon, new LayoutParams(size, size));
        TextView title = new TextView(context);
        title.setText(a.getString(R.styleable.ActionBarCommon_abc_titleText));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(17);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightText = new TextView(context);
        rightText.setText(a.getString(R.styleable.ActionBarCommon_abc_rightText));
        rightText.setPadding(size / 4, 0, size / 4, 0);
        addView(rightText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        a.recycle();
    }

    public ImageView getLeftIconView() {
        return leftIcon;
    }

    public void setOnLeftIconClickListener(OnActionBarChildClickListener listener) {
        leftIcon.setOnClickListener(listener::onClick);
    }

    public void setOnRightTextClickListener(OnActionBarChildClickListener listener) {
        rightText.setOnClickListener(listener::onClick);
    }
}
