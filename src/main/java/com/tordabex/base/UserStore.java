/*
 * Persists beans as fastjson text in one private preferences file, reading and writing it on every
 * call with no cache. All members are static except the two settings getters reached through
 * getInstance, which read the settings afresh each time.
 */
package com.tordabex.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.tordabex.AssistantApp;
import com.tordabex.bean.ConfigBean;
import com.tordabex.bean.TokenBean;
import com.tordabex.bean.UserBean;

/**
 * Keeps the signed-in user, the login token (as JSON text) and the app settings from the server.
 * getUser() and getConfig() never return null: before anything is saved they give empty beans.
 */
public class UserStore {
    private static final UserStore INSTANCE = new UserStore();

    public static UserStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AssistantApp.getApp().getSharedPreferences("user_store", Context.MODE_PRIVATE);
    }

    /**
     * When the stored text yields null, falls back to a new instance from the type's no-argument
     * constructor, so each bean type needs an accessible one. A failure there becomes
     * IllegalStateException.
     */
    private static <T> T read(String key, Class<T> type) {
        T value = JSON.parseObject(prefs().getString(key, null), type);
        try {
            return value != null ? value : type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void saveUser(UserBean user) {
        prefs().edit().putString("user", JSON.toJSONString(user)).apply();
    }

    /**
     * Each call parses a new object. Changes to it last only once it is passed back to saveUser.
     */
    public static UserBean getUser() {
        return read("user", UserBean.class);
    }

    public static void saveToken(TokenBean token) {
        prefs().edit().putString("token", JSON.toJSONString(token)).apply();
    }

    /**
     * Returns the stored JSON text itself, not the access token; HttpClient parses it on each
     * request.
     */
    public static String getToken() {
        return prefs().getString("token", null);
    }

    /** Forgets the signed-in user and the login token. */
    public static void clearUser() {
        prefs().edit().remove("user").remove("token").apply();
    }

    public static void saveConfig(ConfigBean config) {
        prefs().edit().putString("config", JSON.toJSONString(config)).apply();
    }

    public static ConfigBean getConfig() {
        return read("config", ConfigBean.class);
    }

    public int getIpCheckWaitingTime() {
        return getConfig().getIpCheckWaitingTime();
    }

    public String getAppstartip() {
        return getConfig().getAppstartip();
    }
}
