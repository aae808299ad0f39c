/*
 * Lists video files by name and by size, formatted with Android's Formatter, and opens the preview
 * with the file's path on a tap. The caller supplies a layout, which must contain file_name and
 * file_size.
 */
package com.tordabex.home.adapter;

import android.text.format.Formatter;
import android.widget.TextView;

import com.tordabex.home.NormalPreviewVideoActivity;
import com.toolbox.kf.R;

import java.io.File;

/**
 * Saved videos: each one's name and size; a tap previews it.
 */
public class HomeFileAdapter extends BaseRecyclerAdapter<File> {

    public HomeFileAdapter(int layoutRes) {
        super(layoutRes);
    }

    @Override
    protected void convert(Holder holder, File item, int position) {
        ((TextView) holder.get(R.id.file_name)).setText(item.getName());
        ((TextView) holder.get(R.id.file_size)).setText(Formatter.formatFileSize(holder.itemView.getContext(), item.length()));
        holder.itemView.setOnClickListener(v -> NormalPreviewVideoActivity.start(v.getContext(), item.getPath()));
    }
}
