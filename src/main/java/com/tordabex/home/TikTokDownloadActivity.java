/*
 * Lets the user enter a video link, parse it through LinkUtils.parseVideoLink into a local file
 * that plays in the page's video view, then save that file to the album. mDownloadStatus drives
 * the download button: in state 0 it parses, in 1 it refuses, and in 2 it saves and resets to 0.
 * Users whose VIP type is not 1 pass a server check before each parse and send a count report
 * after it; a refused check opens the recharge dialog. Paste, random-link and clipboard autofill
 * fill the text field, and each hint mask disappears once its button is tapped.
 */
package com.tordabex.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.toolbox.kf.R;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class TikTokDownloadActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Assigned at the end of onCreate and set to null in onDestroy of any instance.
     */
    public static TikTokDownloadActivity instance;

    private EditText mInputUrl;
    private TextView mPaste;
    private TextView mRandom;
    private TextView mDownload;
    private View mLoadingView;
    private View mPlayVideo;
    private TextView mLoadingProgressView;
    private AVLoadingIndicatorView mLoadingProgress;
    private UniversalVideoView mVideoView;
    private UniversalMediaController mMediaController;
    /**
     * Intent extra written by launchWithUrl and read once in onCreate.
     */
    private static final String KEY_URL = "HOME_DOWNLOAD_URL";
    /**
     * A non-null value also stops autoFillClipboardUrl from replacing the field.
     */
    private String mUrl;// 传入的链接
    private per.goweii.actionbarex.common.ActionBarCommon mActionBar;

    /**
     * Together with lastClickId, debounces onClick: a repeat tap on the same view within 1000 ms
     * is dropped.
     */
    private long lastClickTime;
    private int lastClickId;
    /** 0：未开始 1：正在解析 2：解析完成 */
    private int mDownloadStatus = 0;

    /**
     * Local file path from the last successful parse. The empty default makes saveVideo report
     * failure.
     */
    private String mPath = "";
    /** The link whose video mPath holds. */
    private String mParsedUrl;
    private View mAgree;
    private ImageView mAgreeIcon;
    private ImageView mDelete;

    /** 0:未点击 1:点击 */
    private int mAgreeState = 0;
    private ImageView mTryLuck, mLoadMask;

    /**
     * Created on the thread that constructs the activity and used for the delayed clipboard check
     * in onResume.
     */
    private Handler handler = new Handler();

    /**
     * Binds views by id and routes five buttons to onClick. The action bar's right text opens the
     * help dialog, and its left icon goes through handleBack just like the back key.
     */
    private void initViews() {
        mInputUrl = (EditText) findViewById(R.id.input_url_et);
        mPaste = (TextView) findViewById(R.id.paste_btn);
        mRandom = (TextView) findViewById(R.id.random_btn);
        mDownload = (TextView) findViewById(R.id.download_btn);
        mLoadingView = findViewById(R.id.loading_view);
        mPlayVideo = findViewById(R.id.play_video_view);
        mLoadingProgressView = (TextView) findViewById(R.id.loading_progress_tv);
        mLoadingProgress = (AVLoadingIndicatorView) findViewById(R.id.loading_progress);
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        mActionBar = (per.goweii.actionbarex.common.ActionBarCommon) findViewById(R.id.action_bar);
        mAgree = findViewById(R.id.agree_view);
        mAgreeIcon = (ImageView) findViewById(R.id.agree_icon);
        mDelete = (ImageView) findViewById(R.id.clear_btn);
        mTryLuck = (ImageView) findViewById(R.id.try_their_luck_mask);
        mLoadMask = (ImageView) findViewById(R.id.load_mask);

        mPaste.setOnClickListener(this);
        mDownload.setOnClickListener(this);
        mRandom.setOnClickListener(this);
        mAgree.setOnClickListener(this);
        mDelete.setOnClickListener(this);

        mActionBar.setOnRightTextClickListener(new per.goweii.actionbarex.common.OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {
                HelpDialog mHelpDialog = new HelpDialog(TikTokDownloadActivity.this);
                mHelpDialog.show();
            }
        });
        mActionBar.setOnLeftIconClickListener(new per.goweii.actionbarex.common.OnActionBarChildClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        setupVideoView();
    }


    /** 刷新遮罩的显示状态 */
    private void refreshMaskVisibility() {
        // Both flags default to true, so each mask shows until its button is first tapped. onClick
        // then stores false and hides the mask.
        boolean random = SPUtils.getInstance().getBoolean(AppConfigKeys.KEY_SHOW_RANDOM_MASK,true);
        boolean download = SPUtils.getInstance().getBoolean(AppConfigKeys.KEY_SHOW_LOAD_MASK,true);
        mTryLuck.setVisibility(random ? View.VISIBLE : View.GONE);
        mLoadMask.setVisibility(download ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_tiktok_layout);
        mUrl = getIntent().getStringExtra(KEY_URL);
        initViews();
        refreshMaskVisibility();
        if (mUrl != null) {
            mInputUrl.setText(mUrl);
        }
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, TikTokDownloadActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The link travels in KEY_URL and is shown in the field on create. It is not parsed until
     * download is tapped.
     */
    public static void launchWithUrl(Activity activity, String url) {
        Intent intent = new Intent(activity, TikTokDownloadActivity.class);
        intent.putExtra(KEY_URL, url);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only repeat taps on the same view id are throttled. Example: download taps at 0, 600 and
        // 1200 ms run the first and third, because the dropped tap at 600 ms does not update
        // lastClickTime. A paste tap at 300 ms would still run.
        if (lastClickId == view.getId()) {
            long current = System.currentTimeMillis();
            if (current - lastClickTime < 1000) {
                return;
            }
        }

        lastClickId = view.getId();
        lastClickTime = System.currentTimeMillis();

        switch (view.getId()) {
            //同意
            case R.id.agree_view:
                // Agreement can only be switched on; nothing in this class sets it back to 0.
                if (mAgreeState == 0) {
                    mAgreeState = 1;
                    mAgreeIcon.setImageResource(R.drawable.tiktok_link_down_select);
                }
                break;
            //删除
            case R.id.clear_btn:
                mInputUrl.setText("");
                break;

            //下载
            case R.id.download_btn:
                // The mask preference is cleared before the agreement check, so even a rejected
                // tap hides the mask for good.
                SPUtils.getInstance().put(AppConfigKeys.KEY_SHOW_LOAD_MASK,false);
                mLoadMask.setVisibility(View.GONE);
                if (mAgreeState == 0) {
                    ToastUtils.show("请先同意您的用途只用于个人学习");
                    return;
                }

                // A link changed since the parse drops it, so the new link is parsed instead of the
                // old video being saved.
                if (mDownloadStatus == 2 && !mInputUrl.getText().toString().equals(mParsedUrl)) {
                    mDownloadStatus = 0;
                }
                // A server check runs only for non-type-1 users in state 0; states 1 and 2 go
                // straight to startDownload, which handles them itself.
                // The click is tracked in startDownload, when the parse starts.
                if (VipUtils.getVipType()!= 1 && mDownloadStatus == 0) {
                    checkIfDownloadable();
                } else {
                    startDownload();
                }
                break;

            //粘贴
            case R.id.paste_btn:
                // Replaces the field with clipboard text without touching mDownloadStatus. If a
                // video is already parsed, the mParsedUrl comparison on the next download tap
                // catches the changed link.
                String content = LinkUtils.getClipboardText();
                mInputUrl.setText(content);
                break;
            //试试你的运气
            case R.id.random_btn:
                // Stores false before the request, so the mask stays hidden even if the request
                // fails.
                SPUtils.getInstance().put(AppConfigKeys.KEY_SHOW_RANDOM_MASK,false);
                fillRandomVideoUrl();
                mTryLuck.setVisibility(View.GONE);
                Analytics.onEvent(TikTokDownloadActivity.this, "2003005");
                AnalyticsUtils.trackEvent(this, "304001", "点击热门链接");
                break;
        }
    }

    /**
     * Fills the field from the clipboard only when no link came through the intent, the field
     * lacks the link keyword, and the clipboard contains it. Otherwise the user's text is kept.
     */
    private void autoFillClipboardUrl() {
        String clipboardContent = LinkUtils.getClipboardText();
        String realInput = mInputUrl.getText().toString();
        if(mUrl == null && !realInput.contains("tiktok") && clipboardContent.contains("tiktok")){
            mInputUrl.setText(clipboardContent);
        }
    }

    /**
     * Asks the server whether this user may parse now. An empty response does nothing, leaving
     * state 0 with no message. ifDownload equal to 1 continues into startDownload, and any other
     * value opens the recharge dialog. A failed request shows the server message, or a generic
     * error when the message is empty.
     */
    private void checkIfDownloadable() {
        HttpClient.post("https://api.service.example/api/tiktok/ifDownload", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                if (httpResponse == null || TextUtils.isEmpty(httpResponse.getData())) {
                    return;
                }
                IfDownLoadBean bean = JSON.parseObject(httpResponse.getData(), IfDownLoadBean.class);
                if (bean.getIfDownload() == 1) {
                    startDownload();
                } else {
                    // 未开通会员弹窗
                    showVipDialog();
                }
            }
            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showError(msg);
                } else {
                    ToastUtils.show(R.string.error_server);
                }
            }
        }));
    }

    /** 提交成功的解析链接 */
    private void reportSubmittedUrl(final String url) {
        // 开关打开并且该链接不带有douyin 才提交
        if (!SPUtils.getInstance().getBoolean(AppConfigKeys.KEY_SUBMIT_VIDEO_URL, true)
                || url.contains("douyin")) {
            return;
        }

        // Runs only after a successful parse. Both callbacks are empty, so a failed submission
        // changes nothing on screen.
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        HttpClient.post("https://api.service.example/api/user/submitVideoUrl", JSON.toJSONString(params), new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        }));
    }

    /** 上报下载次数 */
    private void reportDownloadCount() {
       // Uses the same VIP-type gate as the server check in onClick, so users of type 1 are never
       // counted. The response is ignored.
       if(VipUtils.getVipType()!= 1){
           HttpClient.post("https://api.service.example/api/tiktok/reportDownloadCount", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
               @Override
               public void onSuccess(HttpResponse httpResponse) {

               }

               @Override
               public void onError(int code, String msg) {

               }
           }));
       }
    }

    /** 开始下载 */
    private void startDownload() {
        // Hides the loading view up front for every branch; downloadVideo shows it again when a
        // parse starts.
        mLoadingView.setVisibility(View.GONE);
        if (mDownloadStatus == 1) {
            ToastUtils.show("正在解析中，请稍后重试");
            return;
        }

        // State 2 means a parse finished. Saving needs write-external-storage permission,
        // requested through XXPermissions when PermissionUtils reports it missing. Only a grant
        // reaches saveVideo; a denial leaves the state at 2, so a later tap takes this branch
        // again.
        if (mDownloadStatus == 2) {
            if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                saveVideo();
            } else {
                com.hjq.permissions.XXPermissions permissionRequest = com.hjq.permissions.XXPermissions.with(this);
                permissionRequest.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                permissionRequest.request(new com.hjq.permissions.OnPermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions, boolean all) {
                        ToastUtils.show("请先设置读写权限");
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        saveVideo();
                    }
                });
            }

        } else {
            // State 0: any playing preview is paused before a new parse. Empty input and links
            // with the rejected keyword stop here with a toast and leave the state at 0.
            mVideoView.pause();
            String input = mInputUrl.getText().toString();
            AnalyticsUtils.trackEvent(this, "304002", "点击下载");
            Analytics.onEvent(TikTokDownloadActivity.this, "2003001");
            if (TextUtils.isEmpty(input)) {
                ToastUtils.show("不能为空");
            } else {
                if (input.contains("douyin")) {
                    ToastUtils.showError("暂不支持该链接，敬请期待");
                    Analytics.onEvent(TikTokDownloadActivity.this, "2003008");
                    return;
                }
                downloadVideo(input);
            }
        }
    }

    /** 保存视频至相册 */
    private void saveVideo() {
        Analytics.onEvent(this, "2003004");
        // An empty mPath means no parse produced a file, so the failure toast is shown instead.
        if (!TextUtils.isEmpty(mPath)) {
            LinkUtils.saveVideoToAlbum(this, mPath);
            ToastUtils.show("保存成功请去相册查看");
        }else {
            ToastUtils.show("保存失败");
        }
        // The state resets to 0 whether or not a file was saved. The next download tap therefore
        // parses the link again, with the server check for users not of type 1, rather than saving
        // the same file twice. mPath and mParsedUrl keep their values.
        mDownloadStatus = 0;
        mDownload.setText("下载");
    }

    /** 下载视频 */
    private void downloadVideo(String input) {
        // State 1 is set before the parse begins. Until onSuccess or onError runs, further
        // download taps get the parsing toast and back opens the cancel dialog.
        mDownloadStatus = 1;
        mDownload.setText("正在解析链接");
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingProgress.setVisibility(View.VISIBLE);
        mPlayVideo.setVisibility(View.GONE);
        LinkUtils.parseVideoLink(this,input, new VideoParser.DownloadListener() {
            @Override
            public void onSuccess(String path) {
                // mParsedUrl takes the input captured when the parse began, not the field's
                // current text. An edit made during parsing is therefore seen as a changed link on
                // the next tap.
                mPath = path;
                mParsedUrl = input;
                mLoadingView.setVisibility(View.GONE);
                mLoadingProgress.setVisibility(View.GONE);
                mPlayVideo.setVisibility(View.VISIBLE);
                mVideoView.setVideoPath(path);
                mVideoView.seekTo(1);
                mVideoView.start();
                mDownloadStatus = 2;
                mDownload.setText("下载保存到相册");
                // Reports are sent only after a success; reportDownloadCount itself skips VIP type
                // 1.
                reportSubmittedUrl(input);
                reportDownloadCount();
                Analytics.onEvent(TikTokDownloadActivity.this, "2003002");
                AnalyticsUtils.trackEvent(TikTokDownloadActivity.this, "304003", "解析成功");
            }

            @Override
            public void onError() {
                // Failure returns to state 0 with the player still hidden, so the next tap starts
                // a fresh parse.
                mDownloadStatus = 0;
                mDownload.setText("下载");
                mLoadingView.setVisibility(View.GONE);
                mLoadingProgress.setVisibility(View.GONE);
                Analytics.onEvent(TikTokDownloadActivity.this, "2003003");
            }
        }, mLoadingProgressView);
    }

    /**
     * Shared by the back key and the action bar icon. During a parse (state 1) it shows the cancel
     * dialog instead of finishing; in states 0 and 2 the activity closes. The dialog is built on
     * every call, even when it is not shown.
     */
    private void handleBack() {
        per.goweii.anylayer.Layer mAnyLayer;
        mAnyLayer = new ParseCancelDialog(this);
        if (mDownloadStatus == 1) {
            mAnyLayer.show();
        } else {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default finish never runs for it; other keys fall through
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the clipboard autofill one second after every resume, including the first one after
        // onCreate. Each resume posts a new check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoFillClipboardUrl();
            }
        }, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /** 展示非会员弹窗 */
    private void showVipDialog() {
        // onRecharge opens RechargeActivity, while cancelling does nothing. Either way the
        // download state stays at 0.
        RechargeDialog rechargeDialog = new RechargeDialog(this);
        rechargeDialog.setListener(new RechargeDialog.RechargeDialogListener() {
            @Override
            public void onRecharge() {
                RechargeActivity.launch(TikTokDownloadActivity.this);
                AnalyticsUtils.trackEvent(TikTokDownloadActivity.this, "301003", "点击视频下载处会员弹窗的立即加入");
            }

            @Override
            public void onCancel() {
            }
        });
        rechargeDialog.show();
    }


    /** 试试运气 */
    private void fillRandomVideoUrl() {
        HttpClient.post("https://api.service.example/api/user/getRandomVideoUrl", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                // An empty response leaves the field, the player and the state unchanged.
                if (httpResponse == null || TextUtils.isEmpty(httpResponse.getData())) {
                    return;
                }
                JSONObject jsonObj = JSON.parseObject(httpResponse.getData());
                mInputUrl.setText(jsonObj.getString("url"));
                mPlayVideo.setVisibility(View.GONE);
                // Only state 2 is reset. Example: while link A is still parsing, random link B
                // arrives. A finishes in state 2 with mParsedUrl set to A. The next tap compares B
                // with A, drops to state 0 and parses B.
                if (mDownloadStatus == 2) {
                    mDownloadStatus = 0;
                    mDownload.setText("下载");
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        }));
    }

    /**
     * Attaches the media controller. Every VideoViewCallback method is empty, so playback events
     * change no state here.
     */
    private void setupVideoView() {
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override public void onStart(MediaPlayer mediaPlayer) {}
            @Override public void onBufferingEnd(MediaPlayer mediaPlayer) {}
            @Override public void onScaleChange(boolean isFullscreen) {}
            @Override public void onBufferingStart(MediaPlayer mediaPlayer) {}
            @Override public void onPause(MediaPlayer mediaPlayer) {}
        });
    }
}
