/*
 * Stand-in for UniversalVideoView's media controller (the library can't be had here): one button
 * that plays or pauses the video view it is set on.
 */
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UniversalMediaController extends FrameLayout {
    private final TextView toggle;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // There is only a play/pause text here, whereas the library's controller also has a seek
        // bar, times and a fullscreen button.
        toggle = new TextView(context);
        toggle.setText("播放/暂停");
        toggle.setPadding(24, 12, 24, 12);
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
    }

    void setPlayer(UniversalVideoView player) {
        toggle.setOnClickListener(v -> {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        });
    }
}
