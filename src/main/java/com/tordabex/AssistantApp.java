/*
 * Runs at process start-up: onCreate keeps the application in a static field and initialises the
 * utility, once-tracking, MMKV and analytics libraries, with analytics only pre-initialised.
 * initOperation completes the analytics start and fetches the server settings into UserStore. It
 * relies on onCreate having already set app.
 */
package com.tordabex;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.Utils;
import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.bean.ConfigBean;
import com.tordabex.home.Utils.AppKeyProvider;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

import jonathanfinerty.once.Once;

public class AssistantApp extends Application {
    /**
     * Set in onCreate, so getApp returns null before that.
     */
    private static AssistantApp app;

    public static AssistantApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Utils.init(this);
        Once.initialise(this);
        MMKV.initialize(this);
        UMConfigure.preInit(this, AppKeyProvider.getKey(), "official");
    }

    /**
     * Runs once the user has accepted the agreement: starts analytics and fetches the app
     * settings that UserStore.getConfig() returns.
     */
    public static void initOperation() {
        UMConfigure.init(app, AppKeyProvider.getKey(), "official", UMConfigure.DEVICE_TYPE_PHONE, null);
        HttpClient.post("https://api.service.example/app/config/info", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // A parse that gives null saves nothing, so the previously saved settings stay.
                ConfigBean config = JSON.parseObject(response.getData(), ConfigBean.class);
                if (config != null) {
                    UserStore.saveConfig(config);
                }
            }

            // Errors are ignored: the settings saved by an earlier run, or UserStore's empty bean,
            // stay in use.
            @Override
            public void onError(int code, String msg) {
            }
        }));
    }
}
