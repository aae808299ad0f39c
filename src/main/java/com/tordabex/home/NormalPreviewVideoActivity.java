/*
 * Plays one video whose URL arrives in the "URL" intent extra, with an optional still image from
 * "IMG_URL" laid over the player until playback starts. onCreate binds the views and hands the URL
 * to PreviewVideoView. Only when an image URL exists does it install a player listener, which
 * keeps the cover sized like the player, shows the cover once the player is prepared and hides it
 * on play. The save button reads the video on a background executor through VideoFileHelper and
 * reports the outcome with ResultToast. The activity registers with ActivityRegistry on create,
 * unregisters on destroy and releases the player then.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.base.task.executor.ExecutorManager;
import com.tordabex.home.Utils.NavigationUtils;
import com.tordabex.home.Utils.ResultToast;
import com.tordabex.home.Utils.VideoFileHelper;
import com.tordabex.home.View.PreviewVideoView;
import com.tordabex.util.ActivityRegistry;
import com.tordabex.watermake.common.task.TaskCallback;
import com.tordabex.watermake.common.task.BackgroundTask;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;
import com.toolbox.kf.R;

public class NormalPreviewVideoActivity extends AppCompatActivity {

    private ImageView backButton;
    private TextView homeTitleButton;
    private PreviewVideoView previewVideoView;
    private RelativeLayout coverLayout;
    private ImageView coverImage;
    private TextView saveToAlbumButton;
    /**
     * Holds the last layout params copied to the cover while it was visible. It stays null until
     * then, and once it is set onPrepared no longer shows the cover.
     */
    private RelativeLayout.LayoutParams coverLayoutParams;

    private String videoUrl;

    // type: 1 = success, 2 = error
    private void showResultToast(int type, String error, String saveFilePath) {
        // Both accepted types take the same path, and any other type shows nothing. A null
        // saveFilePath gives a plain message; otherwise the path is shown with it.
        if (type == 1 || type == 2) {
            if (saveFilePath == null) {
                ResultToast.show(this, error, 0);
            } else {
                ResultToast.showWithPath(this, error, saveFilePath, 0);
            }
        }
    }

    private void setupPlayerListener() {
        // Without a non-empty IMG_URL, as when the activity is launched through start, no listener
        // is installed and the cover never appears.
        final String coverImageUrl = getIntent().getStringExtra("IMG_URL");
        if (!TextUtils.isEmpty(coverImageUrl)) {
            previewVideoView.setPlayerListener(new PreviewVideoView.PlayerListener() {
                @Override
                public void onLayoutChanged(RelativeLayout.LayoutParams layoutParams) {
                    // Only a visible cover follows the player's layout, so the cover overlays the
                    // current video area.
                    if (coverLayout.getVisibility() == View.VISIBLE) {
                        coverLayout.setLayoutParams(layoutParams);
                        coverLayoutParams = layoutParams;
                    }
                }

                @Override
                public void onPrepared() {
                    // The cover is shown only while no layout has been recorded. For example, if
                    // the first prepare shows the cover and a layout change is then stored, a
                    // later prepare leaves it hidden. Tapping the cover hides it and starts
                    // playback.
                    if (coverLayoutParams == null) {
                        Glide.with(NormalPreviewVideoActivity.this)
                                .load(coverImageUrl)
                                .into(coverImage);

                        coverLayout.setVisibility(View.VISIBLE);
                        coverLayout.setOnClickListener(view -> {
                            coverLayout.setVisibility(View.GONE);
                            previewVideoView.play();
                        });
                    }
                }

                @Override
                public void onPlay() {
                    coverLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void saveVideoToAlbum() {
        // The cache directory is ensured on the calling thread before the task that reads into it
        // is queued.
        FileUtils.createOrExistsDir(VideoFileHelper.getCacheDir());
        BackgroundTask loadVideoTask = new BackgroundTask() {

            @Override
            protected void execute() throws Exception {
                // This runs off the main thread, and the returned path, possibly null, becomes the
                // result handed to onSuccess.
                String cachePath = VideoFileHelper.readVideoFile(NormalPreviewVideoActivity.this, videoUrl);
                setResult(cachePath);
            }

        };
        loadVideoTask.setCallback(new TaskCallback<String>() {
            @Override
            public void onSuccess(String loadedVideoPath) {
                // A null path is reported as a read failure, separately from an exception, which
                // reaches onFailed instead.
                if (loadedVideoPath == null) {
                    showResultToast(2, "读取视频文件失败", null);
                } else {
                    // 显示提示消息
                    String savePath = String.format(StringUtils.getString(R.string.add_logo_save_path), loadedVideoPath);
                    // The loaded path is inserted into the add_logo_save_path format and shown
                    // together with the success text.
                    showResultToast(1, StringUtils.getString(R.string.add_logo_save_success), savePath);
                }
            }

            @Override
            public void onFailed(Exception e) {
                showResultToast(2, e.toString(), null);
            }
        });
        ExecutorManager.getInstance().execute(loadVideoTask);
    }

    /**
     * Opens the player without a cover image; startWithCover is the variant that also passes
     * IMG_URL.
     */
    public static void start(final Context context, final String videoUrl) {
        Intent intent = new Intent(context, NormalPreviewVideoActivity.class);
        intent.putExtra("URL", videoUrl);
        context.startActivity(intent);
    }

    public static void startWithCover(final Context context, final String videoUrl, final String imageUrl) {
        Intent intent = new Intent(context, NormalPreviewVideoActivity.class);
        intent.putExtra("URL", videoUrl);
        intent.putExtra("IMG_URL", imageUrl);
        context.startActivity(intent);
    }

    private void goToMain() {
        NavigationUtils.prepareForMain(this);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("flag_tab_index", 0);
        // CLEAR_TOP removes activities above an existing MainActivity in the task. The extra
        // selects tab 0, and this screen then finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityRegistry.register(this);

        setContentView(R.layout.activity_normal_preview_video);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        BarUtils.setStatusBarLightMode(this, false);
        BarUtils.transparentStatusBar(this);

        backButton = findViewById(R.id.iv_preview_video_back);
        homeTitleButton = findViewById(R.id.tv_title_home_button);
        previewVideoView = findViewById(R.id.preview_video_view);
        coverLayout = findViewById(R.id.rl_cover_layout);
        coverImage = findViewById(R.id.iv_cover_img);
        saveToAlbumButton = findViewById(R.id.tv_save_to_album_button);

        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("URL");
        // The URL is set before the listener is attached; setupPlayerListener reads its own extra
        // from the same intent.
        previewVideoView.setUrl(videoUrl);
        setupPlayerListener();

        backButton.setOnClickListener(view -> {
            if (previewVideoView != null) {
                previewVideoView.release();
            }
            finish();
        } );
        homeTitleButton.setOnClickListener(view -> {
            goToMain();
        } );
        saveToAlbumButton.setOnClickListener(view -> {
            saveVideoToAlbum();
        } );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here as well as on back means that leaving through the home button, which
        // finishes the activity, also frees the player.
        previewVideoView.release();

        ActivityRegistry.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        previewVideoView.pause();
        // Hiding the cover on pause means the player shows when the user returns. The cover comes
        // back only on a later onPrepared while coverLayoutParams is still null.
        coverLayout.setVisibility(View.GONE);
    }

}
