/*
 * Fetches and lists the comments on one share. start puts the share id into the intent, and
 * onCreate posts it as JSON to the comments endpoint. The success callback turns each item of the
 * answer's list into a "nickname：content" line, shown through a plain ArrayAdapter. An empty-text
 * view appears only when there are no lines. Errors show a toast with the server's message, or the
 * error_server string when there is none.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.util.ToastUtils;
import com.toolbox.kf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments on one user share, each as "name：text".
 */
public class CommentsActivity extends AppCompatActivity {

    /**
     * The id travels as a long extra under "shareId", the same key onCreate reads back.
     */
    public static void start(Activity activity, long shareId) {
        Intent intent = new Intent(activity, CommentsActivity.class);
        intent.putExtra("shareId", shareId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        Map<String, Object> map = new HashMap<>();
        // A missing extra yields 0, and 0 is still sent as the share id.
        map.put("shareId", getIntent().getLongExtra("shareId", 0));
        HttpClient.post("https://api.service.example/api/socialUpdates/comments", JSON.toJSONString(map),
                new HttpCallback(new HttpCallback.ApiCallbackListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // The answer's data is a JSON object whose "list" array holds one object
                        // per comment, in the order they are shown.
                        JSONArray comments = JSON.parseObject(response.getData()).getJSONArray("list");
                        List<String> lines = new ArrayList<>();
                        for (int i = 0; i < comments.size(); i++) {
                            JSONObject comment = comments.getJSONObject(i);
                            // Uses the full-width colon, so nickname "Mo" with content "hi" gives
                            // "Mo：hi"; a missing field comes back null and is concatenated as the
                            // text "null".
                            lines.add(comment.getString("nickname") + "：" + comment.getString("content"));
                        }
                        ListView list = findViewById(R.id.comments_list);
                        list.setAdapter(new ArrayAdapter<>(CommentsActivity.this, android.R.layout.simple_list_item_1, lines));
                        // Visible only when no lines were built, and GONE (taking no space)
                        // otherwise.
                        findViewById(R.id.comments_empty).setVisibility(lines.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showError(msg != null ? msg : getString(R.string.error_server));
                    }
                }));
    }
}
