/*
 * Runs the splash-ad flow of BaseSplashAdActivity directly in onCreate, with no agreement or
 * login, and finishes itself instead of opening another screen once the flow ends.
 */
package com.tordabex.home;

import android.os.Bundle;
import android.util.Log;

import com.tordabex.home.Utils.AdConfigManager;
import com.toolbox.kf.R;

public class SplashAdActivity extends BaseSplashAdActivity {

    @Override
    protected String getAdId() {
        // Clearing mainLaunched here re-arms goToMainActivity each time an ad id is requested.
        mainLaunched = false;
        // isAdEnabled always returns true in this class, so the status is read with ads enabled.
        int status = AdConfigManager.getInstance().getStatus(isAdEnabled());
        Log.d("测试数据广告=====", "getAdID: "+status);
        if (status != 2) {
            return null;
        }
        return getString(R.string.bd_splash);
    }

    private int retryCount;

    @Override
    protected boolean shouldShowAd() {
        // First call: retryCount becomes 1 and the method returns true. Second call: 2, returns
        // false, as does every later call, so each instance shows at most once.
        retryCount++;
        if (retryCount > 1) {
            Log.i("TEST", "测试超过重试次数 不展示");
            return false;
        }
        Log.i("TEST", "测试展示");
        return true;
    }

    @Override
    protected void goToMainActivity() {
        if(mainLaunched) return;//防止重复跳转
        mainLaunched = true;
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startSplash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isAdEnabled() {
        return true;
    }

}
