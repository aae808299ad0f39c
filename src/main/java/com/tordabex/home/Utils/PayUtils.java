/*
 * Starts payments from an order the server returned inside an HttpResponse. For Alipay, PayTask
 * runs on a background thread and the outcome is toasted on the main thread. For WeChat, a PayReq
 * is built from the answer's fields and handed to the caller's IWXAPI. init registers the app id
 * with WeChat ahead of those requests. PayInstallChecker tells whether the Alipay app is present
 * by looking up its package.
 */
package com.tordabex.home.Utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.bean.AliPayBean;
import com.tordabex.core.net.ThreadHelper;
import com.tordabex.home.config.WxAppConfig;
import com.tordabex.pay.PayResult;
import com.tordabex.util.ToastUtils;
import com.toolbox.kf.R;

/**
 * Pays union orders with the Alipay and WeChat SDKs.
 */
public class PayUtils {

    /**
     * A successful package lookup means the app is installed; NameNotFoundException means it is
     * not.
     */
    public static class PayInstallChecker {
        public static boolean isAlipayInstalled(Activity activity) {
            try {
                activity.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    /** Registers the app with WeChat, so that WeChat takes its requests. */
    public static void init(Activity activity) {
        // The IWXAPI made here serves only to register. payByWeChat uses the instance its caller
        // passes in.
        WXAPIFactory.createWXAPI(activity, WxAppConfig.appId).registerApp(WxAppConfig.appId);
    }

    /** Pays the order string in the answer's body with the Alipay SDK and tells the outcome. */
    public static void payByAlipay(HttpResponse response, Activity activity) {
        // The body field of the parsed AliPayBean is the order string handed to the Alipay SDK.
        String orderInfo = JSON.parseObject(response.getData(), AliPayBean.class).getBody();
        ThreadHelper.runInBackground(() -> {
            // payV2 blocks until the Alipay flow ends, so it runs off the main thread. The true
            // flag asks the SDK to show its loading view.
            PayResult result = new PayResult(new PayTask(activity).payV2(orderInfo, true));
            result.parse();
            ThreadHelper.runOnMain(() -> {
                // Only result status "9000" is treated as success. Every other status, including a
                // cancelled payment, gets the not-completed toast.
                if ("9000".equals(result.getResultStatus())) {
                    ToastUtils.show(R.string.recharge_success);
                } else {
                    ToastUtils.show("支付未完成");
                }
            });
        });
    }

    /** Hands the answer's WeChat order to WeChat as a pay request. */
    public static void payByWeChat(IWXAPI api, HttpResponse response) {
        // Keys are read in the lowercase form the answer uses. A missing key leaves that request
        // field null.
        JSONObject order = JSON.parseObject(response.getData());
        PayReq request = new PayReq();
        request.appId = order.getString("appid");
        request.partnerId = order.getString("partnerid");
        request.prepayId = order.getString("prepayid");
        request.nonceStr = order.getString("noncestr");
        request.timeStamp = order.getString("timestamp");
        request.packageValue = order.getString("package");
        request.sign = order.getString("sign");
        // Only hands the request over; the payment's outcome is not reported here.
        api.sendReq(request);
    }
}
