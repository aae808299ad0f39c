/*
 * Shows each handbook article by its title and hands the tapped OperateArticleBean, URL included,
 * to the listener, which decides what to open. With no listener set, a tap does nothing.
 */
package com.tordabex.home.adapter;

import android.widget.TextView;

import com.tordabex.home.bean.OperateArticleBean;
import com.toolbox.kf.R;

/**
 * The handbook's articles; a tap hands the article to the listener.
 */
public class OperateArticleAdapter extends BaseRecyclerAdapter<OperateArticleBean> {
    private OnArticleClickListener listener;

    public interface OnArticleClickListener {
        void onItemClick(OperateArticleBean item);
    }

    public OperateArticleAdapter(int layoutRes) {
        super(layoutRes);
    }

    /**
     * Replaces any earlier listener; passing null turns taps off.
     */
    public void setOnItemClickListener(OnArticleClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, OperateArticleBean item, int position) {
        TextView title = holder.get(R.id.article_title);
        title.setText(item.getTitle());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }
}
