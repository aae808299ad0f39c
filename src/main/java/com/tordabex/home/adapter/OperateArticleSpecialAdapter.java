/*
 * Shows handbook topics by title in the fixed operate_special_item layout, the same layout
 * OperateVideoSpecialAdapter uses. The tapped SpecialTitleBean goes to the listener.
 */
package com.tordabex.home.adapter;

import android.widget.TextView;

import com.tordabex.home.bean.SpecialTitleBean;
import com.toolbox.kf.R;

/**
 * The handbook's topics in a row; a tap hands the topic to the listener.
 */
public class OperateArticleSpecialAdapter extends BaseRecyclerAdapter<SpecialTitleBean> {
    private OnSpecialClickListener listener;

    public interface OnSpecialClickListener {
        void onItemClick(SpecialTitleBean item);
    }

    public OperateArticleSpecialAdapter() {
        super(R.layout.operate_special_item);
    }

    public void setOnItemClickListener(OnSpecialClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, SpecialTitleBean item, int position) {
        TextView title = holder.get(R.id.special_title);
        title.setText(item.getTitle());
        // No selection is kept here, so a tapped topic looks like the others unless the listener
        // changes the list.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }
}
