/*
 * Shows video case categories by title in the same operate_special_item layout as the handbook
 * topics, and passes the tapped VideoSpecialBean to the listener.
 */
package com.tordabex.home.adapter;

import android.widget.TextView;

import com.tordabex.home.bean.VideoSpecialBean;
import com.toolbox.kf.R;

/**
 * The video case categories; a tap hands the category to the listener.
 */
public class OperateVideoSpecialAdapter extends BaseRecyclerAdapter<VideoSpecialBean> {
    private OnVideoSpecialClickListener listener;

    public interface OnVideoSpecialClickListener {
        void onVideoSpecialClick(VideoSpecialBean item);
    }

    public OperateVideoSpecialAdapter() {
        super(R.layout.operate_special_item);
    }

    public void setOnVideoSpecialClickListener(OnVideoSpecialClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, VideoSpecialBean item, int position) {
        TextView title = holder.get(R.id.special_title);
        title.setText(item.getTitle());
        // The category itself is passed, not its position, so the listener needs no access to this
        // adapter's list. With no listener set, the tap is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onVideoSpecialClick(item);
            }
        });
    }
}
