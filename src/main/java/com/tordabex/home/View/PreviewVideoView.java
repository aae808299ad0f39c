/*
 * Wraps a VideoView in a RelativeLayout. setUrl loads a video. Once the player is prepared, the
 * VideoView is resized to the view's width at the video's aspect ratio and centred. The listener
 * then receives a copy of the final layout params, followed by onPrepared. play starts playback
 * and calls onPlay, a tap toggles playing and pausing, and release stops playback.
 */
package com.tordabex.home.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.VideoView;

/**
 * Plays one video, fitted to the view's width and centred; a tap plays or pauses it. The listener
 * hears the video's place once it is prepared, then that it is prepared, and when it plays.
 */
public class PreviewVideoView extends RelativeLayout {
    private final VideoView videoView;
    private PlayerListener playerListener;

    public interface PlayerListener {
        void onLayoutChanged(RelativeLayout.LayoutParams layoutParams);

        void onPrepared();

        void onPlay();
    }

    public PreviewVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        // The VideoView fills the whole view until preparation sets its real size.
        addView(videoView, centred(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(player -> {
            int width = getWidth();
            // Resizing is skipped when the view is not laid out yet (width 0) or the video's width
            // is unknown. The full-size params then stay, and no division by zero occurs.
            if (width > 0 && player.getVideoWidth() > 0) {
                // Example: a 1080-pixel-wide view and a 1920x1080 video give 1080 * 1080 / 1920 =
                // 607 pixels high. Integer division drops the fraction.
                videoView.setLayoutParams(centred(width, width * player.getVideoHeight() / player.getVideoWidth()));
            }
            if (playerListener != null) {
                LayoutParams params = (LayoutParams) videoView.getLayoutParams();
                // A new params object is passed, so changes the listener makes do not touch the
                // video's own layout.
                playerListener.onLayoutChanged(centred(params.width, params.height));
                // The listener always hears onLayoutChanged before onPrepared.
                playerListener.onPrepared();
            }
        });
        setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                // Pausing calls no listener method; only play reports onPlay.
                pause();
            } else {
                play();
            }
        });
    }

    private static LayoutParams centred(int width, int height) {
        LayoutParams params = new LayoutParams(width, height);
        params.addRule(CENTER_IN_PARENT);
        return params;
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setUrl(String url) {
        videoView.setVideoPath(url);
    }

    public void play() {
        videoView.start();
        if (playerListener != null) {
            playerListener.onPlay();
        }
    }

    public void pause() {
        videoView.pause();
    }

    public void release() {
        // Stops and releases the player. A new setUrl is needed before playing again.
        videoView.stopPlayback();
    }
}
