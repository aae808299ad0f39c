/*
 * Lists the video categories two per row, paged by PagedListActivity with no extra request
 * arguments. Tapping a category opens VideoListActivity with that category's id.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tordabex.home.adapter.OperateVideoSpecialAdapter;
import com.tordabex.home.bean.VideoSpecialBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The video case categories; a tap opens the category's videos.
 */
public class VideoSpecialListActivity extends PagedListActivity<VideoSpecialBean> {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, VideoSpecialListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OperateVideoSpecialAdapter adapter = new OperateVideoSpecialAdapter();
        // The tapped item's id becomes the categoryId extra that VideoListActivity sends with its
        // page requests.
        adapter.setOnVideoSpecialClickListener(item -> VideoListActivity.start(this, item.getId()));
        setUp("视频案例", adapter, new GridLayoutManager(this, 2));
    }

    @Override
    protected String url() {
        return "https://api.service.example/api/backstageConfig/videoCategoryList";
    }

    @Override
    protected Map<String, Object> args() {
        // No filter arguments; a new empty map is returned on each call.
        return new HashMap<>();
    }

    @Override
    protected Class<VideoSpecialBean> itemType() {
        return VideoSpecialBean.class;
    }
}
