/*
 * Binds each category video row: Glide loads the cover URL into the image view and the title goes
 * into the text view. A tap opens the preview screen with both the video URL and the cover URL, so
 * the preview gets the same cover.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tordabex.home.NormalPreviewVideoActivity;
import com.tordabex.home.bean.CategoryVideoBean;
import com.toolbox.kf.R;

/**
 * The videos of a video case category, each under its cover; a tap previews it.
 */
public class CategoryVideoAdapter extends BaseRecyclerAdapter<CategoryVideoBean> {

    /**
     * The row layout is fixed here, so callers pass nothing.
     */
    public CategoryVideoAdapter() {
        super(R.layout.category_video_item);
    }

    @Override
    protected void convert(Holder holder, CategoryVideoBean item, int position) {
        ImageView cover = holder.get(R.id.video_cover);
        Glide.with(cover).load(item.getCoverUrl()).into(cover);
        TextView title = holder.get(R.id.video_title);
        title.setText(item.getTitle());
        holder.itemView.setOnClickListener(v -> NormalPreviewVideoActivity.startWithCover(v.getContext(), item.getVideoUrl(), item.getCoverUrl()));
    }
}
