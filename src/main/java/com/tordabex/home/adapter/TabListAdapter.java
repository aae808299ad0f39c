/*
 * Draws the tab titles and reports a tap as the tab's position. Selected tabs get both the
 * selected view state and a text colour different from the others.
 */
package com.tordabex.home.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.tordabex.home.bean.TabTitleBean;
import com.toolbox.kf.R;

/**
 * The home page's tab row, the selected tab in another colour.
 */
public class TabListAdapter extends BaseRecyclerAdapter<TabTitleBean> {
    private OnTabClickListener listener;

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public TabListAdapter() {
        super(R.layout.tab_title_item);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, TabTitleBean item, int position) {
        TextView title = holder.get(R.id.tab_title);
        title.setText(item.getTitle());
        title.setSelected(item.isSelect());
        // The colour is set in both branches because rows are reused. Which tab is selected comes
        // only from the bean's flag, so the listener must update the flags and refresh.
        title.setTextColor(item.isSelect() ? Color.parseColor("#0AEAE7") : Color.parseColor("#999999"));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTabClick(position);
            }
        });
    }
}
