/*
 * Binds a ProGuardContentBean's icon resource and text into a row of the caller's layout; the rows
 * have no click handling. MemberEvalutionAdapter reuses this binding unchanged, so any change here
 * alters both lists.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.ProGuardContentBean;
import com.toolbox.kf.R;

/**
 * The membership's privileges, each with its icon.
 */
public class ProGuardContentAdapter extends BaseRecyclerAdapter<ProGuardContentBean> {

    public ProGuardContentAdapter(int layoutRes) {
        super(layoutRes);
    }

    @Override
    protected void convert(Holder holder, ProGuardContentBean item, int position) {
        ImageView icon = holder.get(R.id.content_icon);
        icon.setImageResource(item.getIcon());
        TextView text = holder.get(R.id.content_text);
        text.setText(item.getText());
    }
}
