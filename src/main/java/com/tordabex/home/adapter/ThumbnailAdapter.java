/*
 * Shows thumbnails loaded from local file paths and keeps one chosen index, starting at the first
 * item. Taps change the index, and getSelected reads it back as a path.
 */
package com.tordabex.home.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.toolbox.kf.R;

import java.io.File;

/**
 * A video's thumbnails; a tap chooses one, which is shown brighter than the rest.
 */
public class ThumbnailAdapter extends BaseRecyclerAdapter<String> {
    private int selected;

    public ThumbnailAdapter(int layoutRes) {
        super(layoutRes);
    }

    public String getSelected() {
        return getData().get(selected);
    }

    @Override
    protected void convert(Holder holder, String item, int position) {
        ImageView image = holder.get(R.id.thumbnail_image);
        Glide.with(image).load(new File(item)).into(image);
        // Full opacity for the chosen thumbnail, 0.4 for the rest. A tap stores the new index and
        // redraws every row so the old choice dims.
        image.setAlpha(position == selected ? 1f : 0.4f);
        holder.itemView.setOnClickListener(v -> {
            selected = position;
            notifyDataSetChanged();
        });
    }
}
