/*
 * Lists regions with the area_item layout, colouring each by its bean's selected flag. A tap
 * reports the row's position to the listener; changing which bean is selected is left to the
 * listener.
 */
package com.tordabex.home.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.tordabex.home.bean.AreaTikTokBean;
import com.toolbox.kf.R;

/**
 * The regions of the country picker in a row, the selected one coloured; a tap hands its position
 * to the listener.
 */
public class AreaTikTokAdapter extends BaseRecyclerAdapter<AreaTikTokBean> {
    private OnAreaClickListener listener;

    public interface OnAreaClickListener {
        void onAreaClick(int position);
    }

    public AreaTikTokAdapter() {
        super(R.layout.area_item);
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, AreaTikTokBean item, int position) {
        TextView name = holder.get(R.id.area_name);
        name.setText(item.getCurArea());
        // One fixed colour marks the selected region and another all others.
        name.setTextColor(item.isSelect() ? Color.parseColor("#0AEAE7") : Color.parseColor("#999999"));
        // The position is captured at bind time and a new click listener is set on each bind,
        // since holders are reused for other rows. The listener must be set before any row is
        // tapped.
        holder.itemView.setOnClickListener(v -> listener.onAreaClick(position));
    }
}
