package com.tordabex.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordabex.AssistantApp;
import com.tordabex.bean.TokenBean;
import com.tordabex.base.BaseActivity;
import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.core.net.ThreadHelper;
import com.tordabex.home.Utils.AdConfigManager;
import com.tordabex.home.Utils.VipUtils;
import com.tordabex.home.dialog.AgreementDialog;
import com.tordabex.util.ActivityRegistry;
import com.tordabex.util.JsonUtil;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.toolbox.kf.R;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/**
 * Launch screen: agreement on first run, then login, then either the splash ad or MainActivity.
 */
public class SplashActivity extends BaseActivity {

    private SplashAd splashAd;
    private String adId;
    Handler handler = new Handler();
    private boolean pendingSkip;
    private int retryCount;
    private RelativeLayout adContainer;
    int adStatus;
    private int tickCount = 0;
    private boolean mainLaunched = false;
    private boolean adLoaded = false;

    private void requestLogin() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("type", 4);
            HttpClient.post(
                    "https://api.service.example/api/user/login",
                    JSON.toJSONString(params),
                    new HttpCallback(new HttpCallback.ApiCallbackListener() {
                        @Override
                        public void onSuccess(HttpResponse httpResponse) {
                            if (httpResponse != null && !TextUtils.isEmpty(httpResponse.getData())) {
                                TokenBean tokenBean = JSON.parseObject(httpResponse.getData(), TokenBean.class);
                                if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getAccessToken())) {
                                    UserStore.saveToken(tokenBean);
                                    // A saved token that fails this check stops here, with no
                                    // splash flow and no error dialog.
                                    if (!JsonUtil.isValid(UserStore.getToken()))
                                        return;
                                    // startSplashFlow touches views and starts a CountDownTimer,
                                    // so the chain ends in a post on handler, which was created on
                                    // the main thread with the activity.
                                    ThreadHelper.runInBackground(() -> ThreadHelper.runOnMain(() -> handler.postDelayed
                                            (() -> startSplashFlow(), 0)));
                                } else {
                                    showLoginErrorDialog();
                                }
                            } else {
                                showLoginErrorDialog();
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            showLoginErrorDialog();
                        }
                    })
            );
        } catch (Throwable throwable) {
            showLoginErrorDialog();
            Log.v("LogHelper", throwable.getMessage());
        }
    }


    private void showSplashAd() {
        adContainer = (RelativeLayout) this.findViewById(R.id.rl_bd);
        adContainer.setVisibility(View.VISIBLE);
        SplashInteractionListener interactionListener = new SplashInteractionListener() {
            @Override
            public void onAdDismissed() {
                Log.e("测试SplashActivity", "测试onAdDismissed: ");
                Log.i("RSplashActivity", "onAdDismissed");
                goToMainActivity();
            }

            @Override
            public void onAdPresent() {
                Log.e("测试SplashActivity", "测试onAdPresent: ");
                Log.i("RSplashActivity", "onAdPresent");
            }

            @Override
            public void onAdClick() {
                Log.e("测试SplashActivity", "测试onAdClick: ");
                Log.i("RSplashActivity", "onAdClick");
            }

            @Override
            public void onAdFailed(String s) {
                Log.e("测试SplashActivity", "测试onAdFailed: ");
                Log.i("RSplashActivity", s);
                adContainer.setVisibility(View.GONE);
                goToMainActivity();
            }

            @Override
            public void onLpClosed() {
                Log.e("测试SplashActivity", "测试onLpClosed: ");
                Toast.makeText(SplashActivity.this, "lp页面关闭", Toast.LENGTH_SHORT).show();
                goToMainActivity();
            }

            @Override
            public void onAdCacheSuccess() {

            }

            @Override
            public void onAdCacheFailed() {
                Log.d("测试SplashActivity", "测试失败onAdCacheFailed: ");
            }

            @Override
            public void onADLoaded() {
                Log.e("测试SplashActivity", "测试onADLoaded: ");
                adLoaded = true; // 广告已加载
                Log.i("RSplashActivity", "onADLoaded");
            }
        };
        RequestParameters.Builder extraInfo = new RequestParameters.Builder()
                .addExtra("timeout", "4200")  // 设置超时时间
                .addExtra("fetchAd", "true")  // 设置拉取广告
                .addExtra("displayDownloadInfo", "true")  // 设置是否显示下载信息
                .addExtra("use_dialog_frame", "true");  // 设置是否使用弹窗样式
        // 根据额外参数创建RequestParameters对象
        RequestParameters requestParameters = extraInfo.build();
        // 创建SplashAd实例
        splashAd = new SplashAd(this, adId, requestParameters, interactionListener);
        splashAd.loadAndShow(adContainer);
    }

    private String getAdId() {
        // Re-arms the guard in goToMainActivity. startSplashFlow calls this before it can jump, so
        // a call after a jump would allow a second MainActivity.
        mainLaunched = false;
        int status = AdConfigManager.getInstance().getStatus(isAdEnabled());
        if (status != 2) {
            return null;
        }
        return getString(R.string.bd_splash);
    }

    private void goToMainActivity() {
        Log.d("测试跳转===", "goToMainActivity: "+mainLaunched);
        // Several callbacks can land here for one launch: ad dismissed, ad failed, landing page
        // closed and the timer fallback. The flag keeps MainActivity from starting twice and
        // finish() from running twice.
        if(mainLaunched) return;//防止重复跳到主页
        mainLaunched = true;
        MainActivity.start(this);
        finish();
    }

    private boolean shouldShowAd() {
        retryCount++;
        if (retryCount > 1) {
            Log.i("TEST", "测试超过重试次数 不展示");
            return false;
        }
        Log.i("TEST", "测试展示");
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Log.d("测试启动页", "onCreate: ");
        // 不是任务栈根或被带到前台时直接结束
        if (!isTaskRoot() || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            finish();
            Log.d("测试启动页是否重复", "onCreate: ");
            return;
        }
        ActivityRegistry.register(this);
        setContentView(R.layout.activity_splash_kf);
        //判断是否第一次进入APP
        Boolean isAgreement = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("save_use_argee_data", true);
        if (isAgreement) {
            //第一次进入APP
            showAgreementDialog();
        } else {
            //不是第一次进入APP
            initAppAndLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.unregister(this);
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long l) {
            tickCount++;
            // Fallback when no ad loads: on the fifth tick without onADLoaded, go to main. The
            // first tick fires as the timer starts, so this is about four seconds in. onFinish
            // does nothing, so the timer only jumps from here.
            if(tickCount == 5 && !adLoaded) {
                goToMainActivity();
            }
        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    protected void onResume() {
        if (pendingSkip) {
            handler.removeCallbacksAndMessages(null);
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pendingSkip = false;
    }

    private boolean isAdEnabled() {
        return true;
    }

    /**
     * 显示协议弹窗
     */
    private void showAgreementDialog() {
        AgreementDialog agreementDialog = new AgreementDialog(this);
        agreementDialog.setListener(new AgreementDialog.AgreementDialogListener() {
            @Override
            public void onDisagree() {
                // Declining ends the screen without init or login; the flag stays true, so the
                // agreement shows again next launch.
                finish();
            }

            @Override
            public void onAgree() {
                initAppAndLogin();
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(SplashActivity.this)
                        .edit()
                        .putBoolean("ISUPDATE_APP",false)
                        .apply();
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(SplashActivity.this)
                        .edit()
                        .putBoolean("save_use_argee_data", false)
                        .apply();
            }
        });
        agreementDialog.y();
    }

    /** 初始化APP */
    private void initAppAndLogin() {
        // Runs only after the agreement has been accepted on this or an earlier launch.
        AssistantApp.initOperation();
        requestLogin();
        // startSplashFlow and getAdId read this status; 2 selects the splash ad.
        AdConfigManager.getInstance().setStatus(2);
    }

    /** 开始闪屏流程:根据广告状态决定展示的页面 */
    private void startSplashFlow(){
        countDownTimer.start();
        adStatus = AdConfigManager.getInstance().getStatus(isAdEnabled());
        // VIP users get -1, which skips the ad.
        if(VipUtils.isVip()){
            adStatus = -1;
        }
        adId = getAdId();
        // True only on the first call for this activity instance, since retryCount keeps counting.
        if(shouldShowAd()){
            // Any status other than -1, 1, 2 or 3 neither shows an ad nor jumps here; only the
            // timer fallback can leave the screen then.
            switch(adStatus){
                case -1: case 3:
                    goToMainActivity();
                    break;
                case 1:
                    goToMainActivity();
                    break;
                case 2:
                    //开屏广告
                    showSplashAd();
                    break;
            }
        }else {
            goToMainActivity();
        }
    }

    /** 显示登录失败弹窗 */
    private void showLoginErrorDialog() {
        if (handler == null || isFinishing())
            return;

        handler.post(() -> new AlertDialog.Builder(this)
                .setMessage(getString(R.string.login_error))
                .setPositiveButton(getString(R.string.i_know_the), (dialog, which) ->
                        Process.killProcess(Process.myPid()))
                .setCancelable(false)
                .create()
                .show());
    }
}
