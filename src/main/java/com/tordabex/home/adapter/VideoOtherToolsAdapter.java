/*
 * Binds each tool's icon and name and reports a tap by the tool's name. The listener therefore
 * tells tools apart by their display text, so two tools with the same name look alike to it.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.home.bean.VideoOtherToolsBean;
import com.toolbox.kf.R;

/**
 * The other video tools, each an icon and its name; a tap gives the name.
 */
public class VideoOtherToolsAdapter extends BaseRecyclerAdapter<VideoOtherToolsBean> {
    private OnToolClickListener listener;

    public interface OnToolClickListener {
        void onToolClick(String toolName);
    }

    /**
     * The layout must provide tool_icon and tool_name.
     */
    public VideoOtherToolsAdapter(int layoutRes) {
        super(layoutRes);
    }

    public void setOnToolClickListener(OnToolClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, VideoOtherToolsBean item, int position) {
        ((ImageView) holder.get(R.id.tool_icon)).setImageResource(item.getIconRes());
        ((TextView) holder.get(R.id.tool_name)).setText(item.getName());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onToolClick(item.getName());
            }
        });
    }
}
