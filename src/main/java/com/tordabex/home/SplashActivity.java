/*
 * Shows the agreement dialog on first launch, or logs in right away, when the launch activity is
 * created. A login request follows, and its saved token decides whether the splash flow starts.
 * Agreeing stores a preference flag, so later launches skip the dialog and call initAppAndLogin
 * directly. Every login failure branch in requestLogin ends in showLoginErrorDialog, including
 * onError and a thrown exception. That dialog's only button kills the process.
 */
package com.tordabex.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.tordabex.AssistantApp;
import com.tordabex.bean.TokenBean;
import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.core.net.ThreadHelper;
import com.tordabex.home.Utils.AdConfigManager;
import com.tordabex.home.dialog.AgreementDialog;
import com.tordabex.util.ActivityRegistry;
import com.tordabex.util.JsonUtil;
import com.toolbox.kf.R;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

/**
 * Launch screen: agreement on first run, then login, then the splash-ad flow of
 * BaseSplashAdActivity, which leads to MainActivity.
 */
public class SplashActivity extends BaseSplashAdActivity {

    /**
     * Posts a login request with type 4. It continues to startSplash only when all of these hold:
     * the response has data, the parsed TokenBean has a non-empty access token, and the token read
     * back from UserStore passes JsonUtil.isValid. Every other outcome goes to
     * showLoginErrorDialog, including onError and any Throwable thrown while the request is built
     * or posted.
     */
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
                                    // The token is stored before it is validated, so within this
                                    // method a token that fails the check below stays in
                                    // UserStore.
                                    UserStore.saveToken(tokenBean);
                                    // A saved token that fails this check stops here, with no
                                    // splash flow but with the error dialog.
                                    if (!JsonUtil.isValid(UserStore.getToken())) {
                                        showLoginErrorDialog();
                                        return;
                                    }
                                    // startSplash touches views and starts a CountDownTimer,
                                    // so the chain ends in a post on handler, which was created on
                                    // the main thread with the activity.
                                    ThreadHelper.runInBackground(() -> ThreadHelper.runOnMain(() -> handler.postDelayed
                                            (() -> startSplash(), 0)));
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
            // Covers failures thrown while the parameters are serialized or the request is posted.
            showLoginErrorDialog();
            Log.v("LogHelper", throwable.getMessage());
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Log.d("测试启动页", "onCreate: ");
        // 不是任务栈根或被带到前台时直接结束
        if (!isTaskRoot() || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            // Finishing here keeps a second splash from running when this activity is not the task
            // root or the task was brought to the front. Registration and the agreement or login
            // flow below are skipped on this path.
            finish();
            Log.d("测试启动页是否重复", "onCreate: ");
            return;
        }
        // Paired with the unregister call in onDestroy.
        ActivityRegistry.register(this);
        //判断是否第一次进入APP
        Boolean isAgreement = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("save_use_argee_data", true);
        // The flag defaults to true, so with no stored value the agreement dialog comes first.
        // onAgree writes false, after which launches go straight to initAppAndLogin.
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
    }

    /**
     * 显示协议弹窗
     */
    private void showAgreementDialog() {
        AgreementDialog agreementDialog = new AgreementDialog(this);
        agreementDialog.setListener(new AgreementDialog.AgreementDialogListener() {
            @Override
            public void onDisagree() {
                // Declining finishes without init or login and leaves the flag true, so the dialog
                // appears again on the next launch.
                finish();
            }

            @Override
            public void onAgree() {
                // Login starts before the flags are written. Both writes use apply and go to the
                // default shared preferences, the same store onCreate reads through the framework
                // PreferenceManager.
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
        agreementDialog.show();
    }

    /** 初始化APP */
    private void initAppAndLogin() {
        // Runs only after the agreement has been accepted, either just now or on an earlier
        // launch.
        AssistantApp.initOperation();
        requestLogin();
        // startSplash and getAdId read this status; 2 selects the splash ad.
        AdConfigManager.getInstance().setStatus(2);
    }

    /** 显示登录失败弹窗 */
    private void showLoginErrorDialog() {
        // No dialog is shown when handler is null or the activity is already finishing.
        if (handler == null || isFinishing())
            return;

        // Posting through handler lets the login callbacks call this from any thread while the
        // dialog is built on handler's thread. The dialog cannot be cancelled, so the button,
        // which kills the current process, is the only way out.
        handler.post(() -> new AlertDialog.Builder(this)
                .setMessage(getString(R.string.login_error))
                .setPositiveButton(getString(R.string.i_know_the), (dialog, which) ->
                        Process.killProcess(Process.myPid()))
                .setCancelable(false)
                .create()
                .show());
    }
}
