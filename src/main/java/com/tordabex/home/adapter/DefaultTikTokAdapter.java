/*
 * Shows a region's countries as flag and name rows, and colours the name of the one chosen country
 * differently from the rest. The adapter holds the chosen country: setChosen stores it and redraws
 * every row. The listener receives the tapped country itself.
 */
package com.tordabex.home.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.DefaultTikTokBean;
import com.toolbox.kf.R;

/**
 * The countries of a region with their flags, the chosen one coloured; a tap hands the country to
 * the listener.
 */
public class DefaultTikTokAdapter extends BaseRecyclerAdapter<DefaultTikTokBean> {
    private OnCountryClickListener listener;
    /**
     * Compared by reference in convert, so it marks a row only when it is the very same object as
     * an item in the list; an equal copy marks nothing.
     */
    private DefaultTikTokBean chosen;

    public interface OnCountryClickListener {
        void onCountryClick(DefaultTikTokBean country);
    }

    public DefaultTikTokAdapter() {
        super(R.layout.country_item);
    }

    public void setOnCountryClickListener(OnCountryClickListener listener) {
        this.listener = listener;
    }

    public void setChosen(DefaultTikTokBean chosen) {
        this.chosen = chosen;
        // A full redraw, since both the previously chosen row and the newly chosen row must change
        // colour.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(Holder holder, DefaultTikTokBean item, int position) {
        ImageView flag = holder.get(R.id.country_flag);
        flag.setImageResource(item.getFlagIcon());
        TextView name = holder.get(R.id.country_name);
        name.setText(item.getName());
        name.setTextColor(item == chosen ? Color.parseColor("#0AEAE7") : Color.parseColor("#222222"));
        holder.itemView.setOnClickListener(v -> listener.onCountryClick(item));
    }
}
