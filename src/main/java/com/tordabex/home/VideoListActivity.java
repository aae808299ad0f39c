/*
 * Lists one category's videos in a vertical list, paged by PagedListActivity. The category id
 * arrives in the starting intent and is sent with each page request. Each page's items are parsed
 * as CategoryVideoBean. currentInstance points at the most recently created list until that
 * instance is destroyed.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tordabex.home.adapter.CategoryVideoAdapter;
import com.tordabex.home.bean.CategoryVideoBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The videos of one video case category.
 */
public class VideoListActivity extends PagedListActivity<CategoryVideoBean> {
    /** The list on screen, null while none is open. */
    public static VideoListActivity currentInstance;

    public static void start(Context context, int categoryId) {
        Intent intent = new Intent(context, VideoListActivity.class);
        // The extra key must match the one args() reads back.
        intent.putExtra("categoryId", categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on each creation, so the newest of several open lists is the one referenced.
        currentInstance = this;
        setUp("视频案例", new CategoryVideoAdapter(), new LinearLayoutManager(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points here. An older list destroyed after a newer one was
        // created leaves the newer reference in place.
        if (currentInstance == this) {
            currentInstance = null;
        }
    }

    @Override
    protected String url() {
        return "https://api.service.example/api/backstageConfig/videoList";
    }

    @Override
    protected Map<String, Object> args() {
        Map<String, Object> map = new HashMap<>();
        // With no id passed, 0 is sent as the category.
        map.put("categoryId", getIntent().getIntExtra("categoryId", 0));
        return map;
    }

    @Override
    protected Class<CategoryVideoBean> itemType() {
        return CategoryVideoBean.class;
    }
}
