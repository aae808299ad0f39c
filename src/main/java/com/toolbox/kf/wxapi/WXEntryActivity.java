/*
 * Receives WeChat's callback intents, both on first start and when the screen is reused. It hands
 * each one to the WeChat API with this screen as the handler and closes itself after every
 * outcome. Sign-in answers end in onResp, which records success with the login code, or failure,
 * and then finishes.
 */
package com.toolbox.kf.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tordabex.home.config.WxAppConfig;

/**
 * WeChat starts this screen with its answer to a sign-in request. The answer is left where
 * RechargeActivity reads it on its return: "WXENTRY_RESULT_CODE" (1 signed in, -1 failed) and
 * the login code.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new callback rather than the one that first created
        // the screen.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // A new API object is made per intent. False means the intent was not handled, so the
        // screen closes without waiting for a callback.
        if (!WXAPIFactory.createWXAPI(this, WxAppConfig.appId).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a successful answer of the sign-in type counts. Any other answer type, even with
        // ERR_OK, is stored as -1.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            MMKV.mmkvWithID("InterProcessKV", 2).encode("wx_code_result", ((SendAuth.Resp) resp).code);
            SPUtils.getInstance().put("WXENTRY_RESULT_CODE", 1);
        } else {
            SPUtils.getInstance().put("WXENTRY_RESULT_CODE", -1);
        }
        finish();
    }
}
