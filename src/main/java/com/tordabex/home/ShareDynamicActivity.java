/*
 * Share posting screen: onCreate binds the text field and the video-link field. The publish button
 * reads both when it is clicked and hands them to publish, which posts them as "content" and
 * "videoUrl" in a JSON body. On success a toast confirms and the screen closes. On failure the
 * server's message, or the error_server string when that is empty, is shown and the typed text
 * stays.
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
 * Posts a share: a text and the link of a video.
 */
public class ShareDynamicActivity extends AppCompatActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShareDynamicActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dynamic);
        EditText content = findViewById(R.id.share_content);
        EditText videoUrl = findViewById(R.id.share_video_url);
        // The texts are read when the button is clicked, not when the listener is set, so the
        // latest input is sent.
        findViewById(R.id.share_publish).setOnClickListener(v -> publish(content.getText().toString(), videoUrl.getText().toString()));
    }

    private void publish(String content, String videoUrl) {
        JSONObject body = new JSONObject();
        body.put("content", content);
        // Both values are sent as typed, empty strings included.
        body.put("videoUrl", videoUrl);
        HttpClient.post("https://api.service.example/api/socialUpdates/add", body.toJSONString(), new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                ToastUtils.show("发布成功");
                finish();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.show(TextUtils.isEmpty(message) ? getString(R.string.error_server) : message);
            }
        }));
    }
}
