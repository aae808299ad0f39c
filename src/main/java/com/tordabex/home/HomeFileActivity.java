/*
 * Lists the .mp4 files found directly in the shared Movies folder in a RecyclerView through
 * HomeFileAdapter. They are sorted by last modification time, newest first.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.base.BaseActivity;
import com.tordabex.home.adapter.HomeFileAdapter;
import com.toolbox.kf.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The videos the app saved into the shared Movies folder, newest first.
 */
public class HomeFileActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, HomeFileActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_file);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                .listFiles((dir, name) -> name.endsWith(".mp4"));
        // listFiles returns null when the folder is missing or cannot be read; an empty list is
        // used instead, so the sort and the adapter still work.
        List<File> videos = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
        // The arguments are swapped (b before a), so larger timestamps, the newest files, come
        // first.
        videos.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        RecyclerView list = findViewById(R.id.file_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        HomeFileAdapter adapter = new HomeFileAdapter(R.layout.item_home_file);
        adapter.setNewData(videos);
        list.setAdapter(adapter);
    }
}
