/*
 * Fetches a video from a link typed or pasted into the field and saves it to the album. The work
 * is driven by `state`, which moves from parse to during and then to save. A download tap in the
 * parse state first runs a server check for non-VIP users (checkDownloadPermission), then
 * startParse hands the link to LinkUtils.parseVideoLink. The success callback of that call stores
 * the video address and the parsed link, plays a preview and switches to the save state. The next
 * tap goes through startParse into saveVideoResult, which returns to the parse state. While a
 * parse runs, a back press opens a cancel dialog instead of closing the screen.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.home.Utils.AnalyticsUtils;
import com.tordabex.home.Utils.AppConfigKeys;
import com.tordabex.home.Utils.LinkUtils;
import com.tordabex.home.Utils.VideoParser;
import com.tordabex.home.Utils.VipUtils;
import com.tordabex.home.bean.IfDownLoadBean;
import com.tordabex.home.dialog.HelpDialog;
import com.tordabex.home.dialog.ParseCancelDialog;
import com.tordabex.home.dialog.RechargeDialog;
import com.tordabex.util.Analytics;
import com.tordabex.util.ToastUtils;
import com.blankj.utilcode.util.SPUtils;
import com.toolbox.kf.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import per.goweii.actionbarex.common.ActionBarCommon;

public class TikTokDownloadSingleActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText inputUrlEt;
    private TextView pasteBtn;
    private TextView randomBtn;
    private TextView downloadBtn;
    private View loadingView;
    private View playVideoView;
    private TextView loadingProgressTv;
    private AVLoadingIndicatorView loadingIndicator;
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    private ActionBarCommon actionBar;
    private View agreeView;
    private ImageView agreeIcon;
    private ImageView clearBtn;
    private ImageView randomMask;
    private ImageView loadMask;

    /**
     * Read by the back handler, the download tap and every async callback; only startParse sets
     * STATE_DURING and only its success callback sets STATE_SAVE.
     */
    private int state = STATE_PARSE;//0准备下载（粘贴链接解析）/1解析中/2准备保存

    /**
     * Stays 0 until the agree row is tapped, then 1 for the rest of the activity's life; download
     * taps are refused while it is 0.
     */
    private int agreed = 0;
    /**
     * Created with the activity on the UI thread, so the delayed clipboard read in onResume runs
     * there too.
     */
    private Handler handler = new Handler();

    /**
     * Asks the server whether a non-VIP user may download now: an ifDownload of 1 starts the parse
     * and any other value opens the recharge dialog. A response with empty data leaves the screen
     * unchanged.
     */
    private void checkDownloadPermission() {
        HttpClient.post("https://api.example/api/tiktok/ifDownload", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    IfDownLoadBean bean = com.alibaba.fastjson.JSON.parseObject(response.getData(), IfDownLoadBean.class);
                    if (bean.getIfDownload() == 1) {
                        startParse();
                    } else {
                        showRechargeDialog();
                    }
                }
            }

            @Override
            public void onError(int code, String errorMessage) {
                // The server's own message is preferred; the generic string resource is the
                // fallback when it is empty.
                if (!TextUtils.isEmpty(errorMessage)) {
                    ToastUtils.showLong(errorMessage);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));

    }

    /**
     * Set in onCreate and cleared in onDestroy.
     */
    public static TikTokDownloadSingleActivity instance;

    private static final int STATE_PARSE = 0;
    private static final int STATE_DURING = 1;
    private static final int STATE_SAVE = 2;
    /**
     * Playable address from the last successful parse, empty before any; this is what
     * saveVideoResult hands to the album.
     */
    private String videoUrl = "";
    /** The link whose video videoUrl holds. */
    private String parsedUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_tiktok_layout);
        initViews();

        instance = this;

        // Each first-use hint mask is hidden once its flag has been cleared by the matching
        // button's first tap.
        updateMaskVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void handleBack() {
        // The dialog is built on every back press but shown only while a parse is running; in any
        // other state the activity just closes.
        per.goweii.anylayer.Layer dialog = new ParseCancelDialog(TikTokDownloadSingleActivity.this);
        if (state == STATE_DURING) {
            dialog.show();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it takes the same path as the action bar's back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Repeat taps on the same view within 1000 ms are dropped. For example, download tapped at
        // t=0 and again at t=600 ms runs once, but a paste tap at t=600 ms still runs because its
        // id differs.
        if (lastClickId == v.getId() && System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickId = v.getId();
        lastClickTime = System.currentTimeMillis();
        switch (v.getId()) {
            case R.id.download_btn:
                // Every download tap dismisses the download hint mask for good, even one refused
                // by the agreement check below.
                SPUtils.getInstance().put(AppConfigKeys.KEY_SHOW_LOAD_MASK, false);
                loadMask.setVisibility(View.GONE);
                if (agreed == 0) {
                    ToastUtils.show("请先同意您的用途只用于个人学习");
                    return;
                }
                // A link changed since the parse drops it, so the new link is parsed instead of the
                // old video being saved.
                if (state == STATE_SAVE && !inputUrlEt.getText().toString().equals(parsedUrl)) {
                    state = STATE_PARSE;
                }
                // Only a non-VIP user in STATE_PARSE goes through the server check. VIP users, and
                // taps in other states, go straight to startParse, which handles those states
                // itself.
                // startParse also tracks the click, when a parse starts.
                if (VipUtils.getVipType() != 1 && state == STATE_PARSE) {
                    checkDownloadPermission();
                } else {
                    startParse();
                }
                break;
            case R.id.clear_btn:
                inputUrlEt.setText("");
                break;
            case R.id.agree_view:
                // Agreement only turns on here; a second tap on the row leaves it set.
                if (agreed == 0) {
                    agreed = 1;
                    agreeIcon.setImageResource(R.drawable.tiktok_link_down_select);
                }
                break;
            case R.id.paste_btn:
                String link = LinkUtils.getClipboardText();
                inputUrlEt.setText(link);
                break;
            case R.id.random_btn:
                // The random link arrives asynchronously through fillRandomVideoUrl; the mask flag
                // is cleared at once, whether or not that request succeeds.
                SPUtils.getInstance().put(AppConfigKeys.KEY_SHOW_RANDOM_MASK, false);
                fillRandomVideoUrl();
                randomMask.setVisibility(View.GONE);
                Analytics.onEvent(this, "2003005");
                AnalyticsUtils.trackEvent(this, "304001", "点击热门链接");
                break;
            default:
                break;
        }
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, TikTokDownloadSingleActivity.class);
        context.startActivity(intent);
    }

    /**
     * The 1000 ms window is measured from the last accepted tap, because dropped taps return
     * before these two fields are updated.
     */
    private long lastClickTime = 0;
    private int lastClickId = 0;

    /**
     * Tells the server a non-VIP user finished a parse; VIP users are not reported, and the reply
     * is ignored either way.
     */
    private void reportDownloadCount() {
        if (VipUtils.getVipType() != 1) {
            HttpClient.post("https://api.example/api/tiktok/reportDownloadCount", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
                @Override
                public void onSuccess(HttpResponse response) {

                }

                @Override
                public void onError(int code, String errorMessage) {

                }
            }));
        }
    }

    /**
     * Ends a save attempt. On success videoUrl goes to LinkUtils.saveVideoToAlbum; in both cases
     * the state returns to parse and the button label is reset, so the next tap parses the field
     * again.
     */
    private void saveVideoResult(boolean ok) {
        Analytics.onEvent(this, "2003004");
        if (ok) {
            LinkUtils.saveVideoToAlbum(this, videoUrl);
            ToastUtils.show("保存成功请去相册查看");
        } else {
            ToastUtils.show("保存失败");
        }
        state = STATE_PARSE;
        downloadBtn.setText("下载");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another app with a copied link refills the
        // field about a second later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fillClipboardLink();
            }
        }, 1000);
    }

    private void fillClipboardLink() {
        String link = LinkUtils.getClipboardText();
        // Only text containing "tiktok" replaces the field; anything else leaves the typed text
        // alone.
        if (link.contains("tiktok")) {
            inputUrlEt.setText(link);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Treated as the outcome of a save: an empty answer, as from an interrupted request, or any
        // denied entry reports failure, otherwise success.
        boolean hasDenied = grantResults.length == 0;
        // A single denied entry fails the whole result, e.g. {GRANTED, DENIED} reports a failed
        // save.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                hasDenied = true;
            }
        }

        if (!hasDenied) {
            saveVideoResult(true);
        } else {
            saveVideoResult(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fills the field with a server-chosen link and hides the previous preview. If a result was
     * waiting to be saved, it drops back to the parse state so the next download tap parses the
     * new link. Errors are ignored.
     */
    private void fillRandomVideoUrl() {
        HttpClient.post("https://api.example/api/user/getRandomVideoUrl", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response != null && !TextUtils.isEmpty(response.getData())) {
                    com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSON.parseObject(response.getData());
                    inputUrlEt.setText(json.getString("url"));
                    playVideoView.setVisibility(View.GONE);
                    // A parse that is still running is left alone; only the save state is reset.
                    if (state == STATE_SAVE) {
                        state = STATE_PARSE;
                        downloadBtn.setText("下载");
                    }
                }
            }

            @Override
            public void onError(int code, String errorMessage) {

            }
        }));
    }


    /**
     * Branches on the state. While a parse runs, it refuses with a toast. In the save state, it
     * saves at once when LinkUtils reports storage permission. Otherwise it checks the field and
     * starts a parse.
     */
    private void startParse() {
        // The agreement row is hidden on every call, whatever the state.
        agreeView.setVisibility(View.GONE);

        if (state == STATE_DURING) {
            ToastUtils.show("正在解析中，请稍后重试");
        } else if (state == STATE_SAVE) {
            if (LinkUtils.hasStoragePermission(TikTokDownloadSingleActivity.this)) {
                saveVideoResult(true);
            }
        } else {
            // Stops the preview of any earlier result before a new parse.
            videoView.pause();
            // Captured as final so the success callback records exactly the text that was parsed,
            // even if the field is edited while parsing.
            final String url = inputUrlEt.getText().toString();

            AnalyticsUtils.trackEvent(this, "304002", "点击下载");
            Analytics.onEvent(this, "2003001");
            if (TextUtils.isEmpty(url)) {
                ToastUtils.show("不能为空");
            } else if (url.contains("douyin")) {//抖音视频下载暂不支持
                ToastUtils.showLong("暂不支持该链接，敬请期待");
                Analytics.onEvent(this, "2003008");
            } else {
                // State and UI switch to parsing before the async call, so taps and back presses
                // see STATE_DURING until one of the callbacks runs.
                state = STATE_DURING;
                downloadBtn.setText("正在解析链接");
                loadingView.setVisibility(View.VISIBLE);
                loadingIndicator.setVisibility(View.VISIBLE);
                playVideoView.setVisibility(View.GONE);
                LinkUtils.parseVideoLink(TikTokDownloadSingleActivity.this, url, new VideoParser.DownloadListener() {
                    @Override
                    public void onError() {
                        // Returns to the parse state so the same link can be retried; the preview
                        // stays hidden.
                        state = STATE_PARSE;
                        downloadBtn.setText("下载");
                        loadingView.setVisibility(View.GONE);
                        loadingIndicator.setVisibility(View.GONE);
                        Analytics.onEvent(TikTokDownloadSingleActivity.this, "2003003");
                    }

                    @Override
                    public void onSuccess(String videoUrl) {
                        TikTokDownloadSingleActivity.this.videoUrl = videoUrl;
                        parsedUrl = url;
                        loadingView.setVisibility(View.GONE);
                        loadingIndicator.setVisibility(View.GONE);
                        playVideoView.setVisibility(View.VISIBLE);
                        videoView.setVideoPath(videoUrl); // 设置视频播放地址
                        videoView.seekTo(1);
                        videoView.start(); // 自动开始播放
                        // From here a download tap saves instead of parsing, until the field's
                        // text differs from parsedUrl.
                        state = STATE_SAVE;
                        downloadBtn.setText("下载保存到相册");
                        // Both reports run after every successful parse, not after the save, so a
                        // parse that is never saved is still reported.
                        submitVideoUrl(url);
                        reportDownloadCount();
                        Analytics.onEvent(TikTokDownloadSingleActivity.this, "2003002");
                        AnalyticsUtils.trackEvent(TikTokDownloadSingleActivity.this, "304003", "解析成功");
                    }
                }, loadingProgressTv);
            }
        }
    }

    /**
     * Accepting opens the recharge screen; cancelling does nothing, and the state stays at parse.
     */
    private void showRechargeDialog() {
        RechargeDialog dialog = new RechargeDialog(this);
        dialog.setListener(new RechargeDialog.RechargeDialogListener() {
            @Override
            public void onRecharge() {
                RechargeActivity.launch(TikTokDownloadSingleActivity.this);
                AnalyticsUtils.trackEvent(TikTokDownloadSingleActivity.this, "301003", "点击视频下载处会员弹窗的立即加入");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }


    /**
     * Posts the parsed link as {"url": ...} unless the stored flag is false; the flag defaults to
     * true when it has never been written.
     */
    private void submitVideoUrl(String url) {
        if (SPUtils.getInstance().getBoolean(AppConfigKeys.KEY_SUBMIT_VIDEO_URL, true)) {
            if (!url.contains("douyin")) {
                Map<String, Object> map = new HashMap<>();
                map.put("url", url);
                HttpClient.post("https://api.example/api/user/submitVideoUrl", com.alibaba.fastjson.JSON.toJSONString(map), new HttpCallback(new HttpCallback.ApiCallbackListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {

                    }

                    @Override
                    public void onError(int code, String errorMessage) {

                    }
                }));
            }
        }
    }

    /**
     * Both masks default to visible. Each flag is written false by the first tap on its button and
     * never set back, so each mask shows only until that button has been used once.
     */
    private void updateMaskVisibility() {
        boolean showRandomMask = SPUtils.getInstance().getBoolean(AppConfigKeys.KEY_SHOW_RANDOM_MASK, true);
        boolean showLoadMask = SPUtils.getInstance().getBoolean(AppConfigKeys.KEY_SHOW_LOAD_MASK, true);

        randomMask.setVisibility(showRandomMask ? View.VISIBLE : View.GONE);
        loadMask.setVisibility(showLoadMask ? View.VISIBLE : View.GONE);
    }

    /**
     * Attaches the media controller. Every playback callback is empty, so playback events never
     * change the state or the UI.
     */
    private void initVideoView() {
        videoView.setMediaController(mediaController);
        videoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {

            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {

            }
        });
    }

    /**
     * Binds the views and wires the listeners. It must run before updateMaskVisibility or any
     * other code that touches these fields, which onCreate ensures.
     */
    private void initViews() {
        inputUrlEt = findViewById(R.id.input_url_et);
        pasteBtn = findViewById(R.id.paste_btn);
        randomBtn = findViewById(R.id.random_btn);
        downloadBtn = findViewById(R.id.download_btn);
        loadingView = findViewById(R.id.loading_view);
        playVideoView = findViewById(R.id.play_video_view);
        loadingProgressTv = findViewById(R.id.loading_progress_tv);
        loadingIndicator = findViewById(R.id.loading_progress);
        videoView = findViewById(R.id.videoView);
        mediaController = findViewById(R.id.media_controller);
        actionBar = findViewById(R.id.action_bar);
        agreeView = findViewById(R.id.agree_view);
        agreeIcon = findViewById(R.id.agree_icon);
        clearBtn = findViewById(R.id.clear_btn);
        randomMask = findViewById(R.id.try_their_luck_mask);
        loadMask = findViewById(R.id.load_mask);

        pasteBtn.setOnClickListener(this);
        downloadBtn.setOnClickListener(this);
        randomBtn.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        // The right text opens help, and the left icon goes through handleBack, like the hardware
        // back key.
        actionBar.setOnRightTextClickListener(new per.goweii.actionbarex.common.OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialog(TikTokDownloadSingleActivity.this).show();
            }
        });
        actionBar.setOnLeftIconClickListener(new per.goweii.actionbarex.common.OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        initVideoView();
    }
}
