/*
 * Binds a host row: the place and the video count as plain numbers, the fans through
 * CountFormatter, and a play toggle. The listener receives two kinds of events: the toggle's new
 * checked state, which carries no host, and a row tap carrying the whole HostInfoBean.
 */
package com.tordabex.home.adapter;

import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordabex.home.Utils.CountFormatter;
import com.tordabex.home.bean.HostInfoBean;
import com.toolbox.kf.R;

/**
 * The hosts of the ranking, each with its place, fans and videos, and a play control.
 */
public class HostInfoListAdapter extends BaseRecyclerAdapter<HostInfoBean> {
    private OnHostClickListener listener;

    public interface OnHostClickListener {
        void onStateChanged(boolean play);

        void onItemClick(HostInfoBean hostInfoBean);
    }

    public HostInfoListAdapter(int layoutRes) {
        super(layoutRes);
    }

    public void setOnHostClickListener(OnHostClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(Holder holder, HostInfoBean item, int position) {
        ((TextView) holder.get(R.id.host_rank_tv)).setText(String.valueOf(item.getRank()));
        ((TextView) holder.get(R.id.host_name_tv)).setText(item.getNickname());
        ((TextView) holder.get(R.id.host_fans_tv)).setText(CountFormatter.format(item.getFans()));
        ((TextView) holder.get(R.id.host_videos_tv)).setText(String.valueOf(item.getVideos()));
        ToggleButton play = holder.get(R.id.host_play_btn);
        // The old listener is removed before the reset, so unchecking a reused row here is not
        // reported to the listener as a user change.
        play.setOnCheckedChangeListener(null);
        // Every rebind starts unchecked, and the state is not kept per host, so a checked row
        // scrolled away and back shows unchecked.
        play.setChecked(false);
        play.setOnCheckedChangeListener((button, checked) -> {
            if (listener != null) {
                listener.onStateChanged(checked);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }
}
