/*
 * Binds each way to pay by its name and turns the bean's select flag into the row view's selected
 * state. A tap only reports the bean. For the mark to move, the listener must change the select
 * flags and refresh the list.
 */
package com.tordabex.home.adapter;

import android.widget.TextView;

import com.tordabex.home.bean.PayModeBean;
import com.toolbox.kf.R;

/**
 * The ways to pay, the selected one marked.
 */
public class NewPayModeAdapter extends BaseRecyclerAdapter<PayModeBean> {
    private OnPayModeSelectListener listener;

    public interface OnPayModeSelectListener {
        void onPayModeSelect(PayModeBean payMode);
    }

    public NewPayModeAdapter(int layoutRes) {
        super(layoutRes);
    }

    public void setOnPayModeSelectListener(OnPayModeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, PayModeBean item, int position) {
        TextView name = holder.get(R.id.pay_mode_name);
        name.setText(item.getPaymentName());
        holder.itemView.setSelected(item.isSelect());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPayModeSelect(item);
            }
        });
    }
}
