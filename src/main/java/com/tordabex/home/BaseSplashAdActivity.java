/*
 * Subclasses call startSplash, which starts the five-second fallback timer and reads the ad
 * status. It then either jumps at once or loads the Baidu splash ad into the container. Every exit
 * runs through goToMainActivity, whose mainLaunched flag lets only the first of the ad callbacks
 * and the timer start MainActivity. onDestroy stops the timer and frees the ad.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordabex.base.BaseActivity;
import com.tordabex.home.Utils.AdConfigManager;
import com.tordabex.home.Utils.VipUtils;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.toolbox.kf.R;

/**
 * The splash-ad flow of the launch screens: startSplash asks AdConfigManager whether to show the
 * ad, shows it in rl_bd, and leaves through goToMainActivity when it ends or fails, or when no ad
 * has loaded after a few seconds.
 */
public abstract class BaseSplashAdActivity extends BaseActivity {

    /**
     * Created in showSplashAd and destroyed in onDestroy.
     */
    private SplashAd splashAd;
    /**
     * Set by startSplash from getAdId before showSplashAd reads it.
     */
    private String adId;
    Handler handler = new Handler();
    private boolean pendingSkip;
    /**
     * Counts shouldShowAd calls for this instance and is never reset.
     */
    private int retryCount;
    private RelativeLayout adContainer;
    /**
     * The status from AdConfigManager, forced to -1 for VIP users. startSplash switches on it.
     */
    int adStatus;
    private int tickCount = 0;
    protected boolean mainLaunched = false;
    /**
     * Set by onADLoaded. Once it is true the timer no longer jumps, and only the ad's own
     * callbacks can end the screen.
     */
    private boolean adLoaded = false;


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

            // The present, click and cache callbacks only log; they never leave the screen.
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
                // Hides the container before the jump.
                adContainer.setVisibility(View.GONE);
                goToMainActivity();
            }

            // Closing the ad's landing page also counts as the end of the ad.
            @Override
            public void onLpClosed() {
                Log.e("测试SplashActivity", "测试onLpClosed: ");
                Toast.makeText(BaseSplashAdActivity.this, "lp页面关闭", Toast.LENGTH_SHORT).show();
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
        // Loads and shows in one call. The outcome arrives only through the listener above.
        splashAd.loadAndShow(adContainer);
    }

    protected String getAdId() {
        // Re-arms the guard in goToMainActivity. startSplash calls this before it can jump, so
        // a call after a jump would allow a second MainActivity.
        mainLaunched = false;
        // Queries the status again instead of using adStatus, so the VIP override does not apply
        // here. Only status 2 yields the bd_splash id.
        int status = AdConfigManager.getInstance().getStatus(isAdEnabled());
        if (status != 2) {
            return null;
        }
        return getString(R.string.bd_splash);
    }

    protected void goToMainActivity() {
        Log.d("测试跳转===", "goToMainActivity: "+mainLaunched);
        // Several callbacks can land here for one launch: ad dismissed, ad failed, landing page
        // closed and the timer fallback. The flag keeps MainActivity from starting twice and
        // finish() from running twice.
        if(mainLaunched) return;//防止重复跳到主页
        mainLaunched = true;
        MainActivity.start(this);
        finish();
    }

    /**
     * Counts each call: the first returns true and every later one false.
     */
    protected boolean shouldShowAd() {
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
        setContentView(R.layout.activity_splash_kf);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen leaves no fallback tick to open the main screen later.
        countDownTimer.cancel();
        // Null when no ad was shown. It is cleared after destroy, so the ad is freed only once.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    private CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long l) {
            // Counts ticks from the timer's start. The timer is never restarted, so the count is
            // never reset.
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

    /**
     * Passed to AdConfigManager.getStatus. Subclasses can override it to ask for no ad.
     */
    protected boolean isAdEnabled() {
        return true;
    }

    /** 开始闪屏流程:根据广告状态决定展示的页面 */
    void startSplash(){
        // Started before any branch. When startSplash jumps at once, finish leads to onDestroy,
        // which cancels the timer.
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
                // Statuses -1 and 3 skip the ad.
                case -1: case 3:
                    goToMainActivity();
                    break;
                // Status 1 also jumps without an ad, through its own branch.
                case 1:
                    goToMainActivity();
                    break;
                case 2:
                    //开屏广告
                    showSplashAd();
                    break;
            }
        }else {
            // Any later call goes straight to the main screen, still guarded by mainLaunched.
            goToMainActivity();
        }
    }
}
