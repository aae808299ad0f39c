/*
 * Binds the home tab's tool entries by reading the bean's public fields directly. A tap is
 * reported as the row's position rather than as the entry, so the listener must map that position
 * back to an entry.
 */
package com.tordabex.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.HomeVideoBean;
import com.toolbox.kf.R;

/**
 * The video tools of the home tab: icon, title, subtitle and the hot mark.
 */
public class HomeVideoAdapter extends BaseRecyclerAdapter<HomeVideoBean> {
    private OnHomeItemClickListener listener;

    public interface OnHomeItemClickListener {
        void onItemClick(int position);
    }

    public HomeVideoAdapter(int layoutRes) {
        super(layoutRes);
    }

    public void setOnItemClickListener(OnHomeItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, HomeVideoBean item, int position) {
        ((ImageView) holder.get(R.id.home_item_icon)).setImageResource(item.icon);
        ((TextView) holder.get(R.id.home_item_title)).setText(item.title);
        ((TextView) holder.get(R.id.home_item_sub_title)).setText(item.subTitle);
        // GONE rather than INVISIBLE, so a row without the hot mark takes no space for it. The
        // visibility is set both ways because rows are reused.
        holder.get(R.id.home_item_hot).setVisibility(item.isShowHotIcon ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
    }
}
