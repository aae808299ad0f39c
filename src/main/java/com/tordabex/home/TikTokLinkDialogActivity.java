/*
 * Shows a prompt screen that leads to the single-link download screen. Its checkbox, once saved as
 * ticked under notShowKey, stops showIfNeeded from opening the prompt again.
 */
package com.tordabex.home;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.AssistantApp;
import com.tordabex.home.Utils.PrefUtils;
import com.toolbox.kf.R;

public class TikTokLinkDialogActivity extends AppCompatActivity {
    private TextView goToDownloadTv;
    private ImageView selectStateIcon;
    private boolean agreed = false;
    /**
     * When this preference is stored as true, showIfNeeded does nothing.
     */
    public static String notShowKey = "not_show_tik_tok_link";

    private void initViews() {
        goToDownloadTv = findViewById(R.id.go_to_download);
        selectStateIcon = findViewById(R.id.select_state_icon);
        goToDownloadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox state is written only on this tap, so leaving the screen any other
                // way stores nothing.
                PrefUtils.putBoolean(TikTokLinkDialogActivity.this, notShowKey, agreed);
                TikTokDownloadSingleActivity.start(TikTokLinkDialogActivity.this);
                // Also closes the other download screen if its static instance is set.
                if (TikTokDownloadActivity.instance != null) {
                    TikTokDownloadActivity.instance.finish();
                }
                finish();
            }
        });
        findViewById(R.id.agree_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and swaps the icon to match it.
                if (agreed) {
                    agreed = false;
                    selectStateIcon.setImageResource(R.drawable.add_country_no_select);
                } else {
                    agreed = true;
                    selectStateIcon.setImageResource(R.drawable.add_country_select);
                }
            }
        });
    }

    public static void showIfNeeded() {
        // Launched from the application context, which needs FLAG_ACTIVITY_NEW_TASK because there
        // is no calling activity task to join.
        if (!PrefUtils.getBoolean(AssistantApp.getApp(), notShowKey)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(AssistantApp.getApp(), TikTokLinkDialogActivity.class));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AssistantApp.getApp().startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tiktok_link_activity_layout);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
