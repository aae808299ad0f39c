/*
 * Password reset screen: onCreate binds the two password fields and the confirm button. reset
 * compares the two texts and, when they match, posts the first as "pwd". The screen closes on
 * success; on failure it shows a toast with the server's message, or the error_server string when
 * that is empty.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.util.ToastUtils;
import com.toolbox.kf.R;

/**
 * Sets a new login password for the account; it is typed twice and the two must match.
 */
public class ResetActivity extends AppCompatActivity {
    /**
     * Both fields are bound once in onCreate, before the confirm button can call reset.
     */
    private EditText passwordInput;
    private EditText againInput;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ResetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        passwordInput = findViewById(R.id.reset_password);
        againInput = findViewById(R.id.reset_password_again);
        findViewById(R.id.reset_confirm).setOnClickListener(v -> reset());
    }

    private void reset() {
        String password = passwordInput.getText().toString();
        // Exact string comparison: case and spaces count, and two empty fields match.
        if (!password.equals(againInput.getText().toString())) {
            ToastUtils.show("两次输入的密码不一致");
            return;
        }
        JSONObject body = new JSONObject();
        body.put("pwd", password);
        // The body carries only the new password.
        HttpClient.post("https://api.service.example/app/user/resetPassword", body.toJSONString(), new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                ToastUtils.show("密码已重置");
                // Closes only on success; on error the screen stays open with the typed text, so
                // the user can try again.
                finish();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.show(TextUtils.isEmpty(message) ? getString(R.string.error_server) : message);
            }
        }));
    }
}
