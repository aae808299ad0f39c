/*
 * Binds tool bar entries from their icon resource and name, and forwards a tap on a row to the
 * listener with the whole entry. With no listener set, a tap does nothing.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.HomeToolBarBean;
import com.toolbox.kf.R;

/**
 * The home page's tool bar: an icon and a name per entry.
 */
public class HomeToolBarAdapter extends BaseRecyclerAdapter<HomeToolBarBean> {
    private OnToolBarClickListener listener;

    public interface OnToolBarClickListener {
        void onToolBarClick(HomeToolBarBean item);
    }

    public HomeToolBarAdapter(int layoutRes) {
        super(layoutRes);
    }

    public void setOnToolBarClickListener(OnToolBarClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, HomeToolBarBean item, int position) {
        ((ImageView) holder.get(R.id.tool_bar_icon)).setImageResource(item.getIconRes());
        ((TextView) holder.get(R.id.tool_bar_name)).setText(item.getFunName());
        // The null check lets rows be tapped before a listener is set, or after it has been
        // cleared with null.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onToolBarClick(item);
            }
        });
    }
}
