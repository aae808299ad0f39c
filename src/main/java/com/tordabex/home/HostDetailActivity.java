/*
 * Host detail screen: start puts the HostInfoBean into the intent as a Serializable extra, and
 * onCreate reads it back into activity_host_detail. It fills in the name, the region with its
 * rank, the fans, the videos and the likes. Fan and like counts go through CountFormatter, while
 * the video count is shown as a plain number. The back view finishes the screen.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.home.Utils.CountFormatter;
import com.tordabex.home.bean.HostInfoBean;
import com.toolbox.kf.R;

/**
 * Shows the host it is given: name, region, place in the ranking, fans, videos and likes.
 */
public class HostDetailActivity extends AppCompatActivity {

    public static void start(Context context, HostInfoBean host) {
        Intent intent = new Intent(context, HostDetailActivity.class);
        intent.putExtra("host", host);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_detail);
        // Requires the "host" extra that start sets; every line below reads from this object.
        HostInfoBean host = (HostInfoBean) getIntent().getSerializableExtra("host");
        ((TextView) findViewById(R.id.host_detail_name)).setText(host.getNickname());
        ((TextView) findViewById(R.id.host_detail_region)).setText(getString(R.string.host_detail_region, host.getRegion_name(), host.getRank()));
        ((TextView) findViewById(R.id.host_detail_fans)).setText(getString(R.string.host_detail_fans, CountFormatter.format(host.getFans())));
        ((TextView) findViewById(R.id.host_detail_videos)).setText(getString(R.string.host_detail_videos, String.valueOf(host.getVideos())));
        ((TextView) findViewById(R.id.host_detail_likes)).setText(getString(R.string.host_detail_likes, CountFormatter.format(host.getLikes())));
        findViewById(R.id.host_detail_back).setOnClickListener(v -> finish());
    }
}
