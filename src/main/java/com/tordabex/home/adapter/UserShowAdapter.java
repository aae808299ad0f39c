/*
 * Binds a share's nickname and content, and wires two separate buttons rather than the whole row.
 * Download reports only the video URL; comments reports the whole share.
 */
package com.tordabex.home.adapter;

import android.widget.TextView;

import com.tordabex.home.bean.UserShareDownBean;
import com.toolbox.kf.R;

/**
 * Users' shares: who wrote it, what they wrote, and buttons to download the video and read the
 * comments.
 */
public class UserShowAdapter extends BaseRecyclerAdapter<UserShareDownBean> {
    private OnUserShowClickListener listener;

    public interface OnUserShowClickListener {
        void onDownloadClick(String videoUrl);

        void onCommentClick(UserShareDownBean item);
    }

    public UserShowAdapter() {
        super(R.layout.user_share_item);
    }

    public void setOnUserShowClickListener(OnUserShowClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, UserShareDownBean item, int position) {
        ((TextView) holder.get(R.id.share_nickname)).setText(item.getNickname());
        ((TextView) holder.get(R.id.share_content)).setText(item.getContent());
        // Listeners sit on the buttons, so tapping elsewhere on the row does nothing. Both null
        // checks let the buttons be tapped before a listener is set.
        holder.get(R.id.share_download).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDownloadClick(item.getVideoUrl());
            }
        });
        holder.get(R.id.share_comment).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCommentClick(item);
            }
        });
    }
}
