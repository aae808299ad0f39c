/*
 * Stand-in for Boxing's picker activity (the library can't be had here): lists the video files of
 * the shared Movies and DCIM folders, newest first, and returns the one tapped.
 */
package com.bilibili.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxingActivity extends Activity {
    private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".mkv", ".webm", ".mov"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BoxingConfig config = (BoxingConfig) getIntent().getSerializableExtra(Boxing.EXTRA_CONFIG);
        List<File> videos = new ArrayList<>();
        // Videos are found by walking only Movies and DCIM and matching file extensions, not
        // through MediaStore as Boxing's picker does, so videos stored elsewhere are not listed.
        findVideos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), videos);
        findVideos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), videos);
        videos.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<File>(this, 0, videos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(getContext());
                ImageView thumbnail = new ImageView(getContext());
                row.addView(thumbnail, 160, 120);
                TextView name = new TextView(getContext());
                name.setText(getItem(position).getName());
                name.setCompoundDrawablesWithIntrinsicBounds(config.getVideoDurationRes(), 0, 0, 0);
                row.addView(name);
                BoxingMediaLoader.getInstance().displayThumbnail(thumbnail, getItem(position).getPath(), 160, 120);
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<BaseMedia> result = new ArrayList<>();
            result.add(new BaseMedia(videos.get(position).getPath()));
            setResult(RESULT_OK, new Intent().putExtra(Boxing.EXTRA_RESULT, result));
            finish();
        });
        setContentView(list);
    }

    private static void findVideos(File dir, List<File> videos) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findVideos(file, videos);
            } else {
                for (String type : VIDEO_TYPES) {
                    if (file.getName().toLowerCase().endsWith(type)) {
                        videos.add(file);
                    }
                }
            }
        }
    }
}
