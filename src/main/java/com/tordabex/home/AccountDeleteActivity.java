/*
 * The confirm button posts an empty body to the delete endpoint, so the only account-specific data
 * sent is the token header HttpClient adds. Local state is wiped only in onSuccess, after the
 * server reports code 0. On error everything stays and the user can tap again.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.SPUtils;
import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.home.Utils.AppConfigKeys;
import com.tordabex.util.ToastUtils;
import com.toolbox.kf.R;

/**
 * Deletes the account after the user confirms; the stored user, token and login state go with it.
 */
public class AccountDeleteActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountDeleteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_delete);
        findViewById(R.id.account_delete_confirm).setOnClickListener(v -> deleteAccount());
    }

    private void deleteAccount() {
        HttpClient.post("https://api.service.example/app/user/deleteAccount", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // Clears the user and token, then resets the WeChat login flag, both sign-out tags
                // and the user icon key in SPUtils, before closing.
                UserStore.clearUser();
                SPUtils.getInstance().put("weixin_login_state", false);
                SPUtils.getInstance().put("WEIXIN_SING_OUT_TAG", "");
                SPUtils.getInstance().put("PHONE_SING_OUT_TAG", "");
                SPUtils.getInstance().put(AppConfigKeys.USER_ICON_KEY, "");
                ToastUtils.show("账号已注销");
                finish();
            }

            @Override
            public void onError(int code, String message) {
                // Shows the server's message, or the generic server error when there is none. This
                // also covers a missing answer, where msg is null.
                ToastUtils.show(TextUtils.isEmpty(message) ? getString(R.string.error_server) : message);
            }
        }));
    }
}
