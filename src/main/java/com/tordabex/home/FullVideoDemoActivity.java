/*
 * Demo playback screen: start passes the country name as an extra, and onCreate formats it into
 * the demo_country string above a VideoView. That view starts playing the bundled raw demo_video
 * at once.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordabex.base.BaseActivity;
import com.toolbox.kf.R;

/**
 * Plays the demo video to a non-member, with the chosen country shown above it.
 */
public class FullVideoDemoActivity extends BaseActivity {

    public static void start(Context context, String countryName) {
        Intent intent = new Intent(context, FullVideoDemoActivity.class);
        intent.putExtra("country", countryName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_video_demo);
        ((TextView) findViewById(R.id.demo_country)).setText(getString(R.string.demo_country, getIntent().getStringExtra("country")));
        VideoView video = findViewById(R.id.demo_video);
        video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.demo_video));
        video.start();
    }
}
