/*
 * Shows the ranking picker's countries by their region name only. It hands the tapped
 * CountrisBean, which also carries its region code, to the listener. Nothing marks a current
 * choice.
 */
package com.tordabex.home.adapter;

import android.widget.TextView;

import com.tordabex.home.bean.CountrisBean;
import com.toolbox.kf.R;

/**
 * The countries of the ranking's picker.
 */
public class HostCountrisAdapter extends BaseRecyclerAdapter<CountrisBean> {
    private OnCountryClickListener listener;

    public interface OnCountryClickListener {
        void onCountrySelected(CountrisBean countrisBean);
    }

    public HostCountrisAdapter(int layoutRes) {
        super(layoutRes);
    }

    /**
     * Optional; until it is set, taps are ignored.
     */
    public void setOnCountryClickListener(OnCountryClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, CountrisBean item, int position) {
        TextView name = holder.get(R.id.pop_select_name);
        name.setText(item.getRegion_name());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCountrySelected(item);
            }
        });
    }
}
