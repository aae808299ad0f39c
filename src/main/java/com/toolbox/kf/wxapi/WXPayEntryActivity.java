/*
 * Reuses the parent's intent handling and overrides only onResp. Every answer, of any type, is
 * written as the payment outcome to the default shared preferences rather than SPUtils, and then
 * the screen closes.
 */
package com.toolbox.kf.wxapi;

import android.preference.PreferenceManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat starts this screen with its answer to a payment. The answer is left where
 * RechargeActivity reads it on its return: "wepay_result_code" (1 paid, -1 failed or cancelled).
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putInt("wepay_result_code", resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : -1).apply();
        finish();
    }
}
