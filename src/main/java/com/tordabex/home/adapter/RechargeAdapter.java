/*
 * Shows each plan's price as its currency symbol followed directly by the cost. The plan whose
 * select flag is set is marked through the row's selected state.
 */
package com.tordabex.home.adapter;

import android.widget.TextView;

import com.tordabex.home.bean.RechargeItemBean;
import com.toolbox.kf.R;

/**
 * The membership plans, the selected one marked.
 */
public class RechargeAdapter extends BaseRecyclerAdapter<RechargeItemBean> {
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public RechargeAdapter(int layoutRes) {
        super(layoutRes);
    }

    public void setOnRechargeItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, RechargeItemBean item, int position) {
        TextView price = holder.get(R.id.recharge_item_price);
        // Plain concatenation: a symbol $ and a cost 9.99 give $9.99, with no space or number
        // formatting.
        price.setText(item.getSymbol() + item.getCost());
        holder.itemView.setSelected(item.isSelect());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Reports the position captured at bind time. Moving the mark is left to the
                // listener, which must update the select flags and refresh.
                listener.onItemClick(position);
            }
        });
    }
}
