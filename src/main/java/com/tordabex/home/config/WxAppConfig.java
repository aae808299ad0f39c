/*
 * One mutable static field, so any code may overwrite it.
 */
package com.tordabex.home.config;

/**
 * The WeChat app id; a WeChat order's appid replaces it.
 */
public class WxAppConfig {
    public static String appId = "YOUR_WX_APP_ID";
}
