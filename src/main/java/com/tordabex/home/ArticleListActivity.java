/*
 * Supplies PagedListActivity with the endpoint, arguments and item type through url, args and
 * itemType. setUp hands it the title, the adapter and a vertical layout. The two start methods
 * differ only in the topicId and title extras.
 */
package com.tordabex.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tordabex.home.adapter.OperateArticleAdapter;
import com.tordabex.home.bean.OperateArticleBean;
import com.toolbox.kf.R;

import java.util.HashMap;
import java.util.Map;

/**
 * All the handbook's articles, or those of one topic; a tap opens the article.
 */
public class ArticleListActivity extends PagedListActivity<OperateArticleBean> {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ArticleListActivity.class));
    }

    public static void start(Activity activity, int topicId, String title) {
        Intent intent = new Intent(activity, ArticleListActivity.class);
        intent.putExtra("topicId", topicId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OperateArticleAdapter adapter = new OperateArticleAdapter(R.layout.operate_article_item);
        adapter.setOnItemClickListener(item -> WebActivity.start(this, item.getTitle(), item.getArticleUrl()));
        // With no title extra, as from the one-argument start, the screen uses the all-articles
        // title.
        String title = getIntent().getStringExtra("title");
        setUp(title != null ? title : "全部文章", adapter, new LinearLayoutManager(this));
    }

    @Override
    protected String url() {
        return "https://api.service.example/api/backstageConfig/allArticleList";
    }

    @Override
    protected Map<String, Object> args() {
        Map<String, Object> map = new HashMap<>();
        // topicId is sent only when the extra is present, so the one-argument start asks for all
        // articles. The 0 default is never used, because the key is checked first.
        if (getIntent().hasExtra("topicId")) {
            map.put("topicId", getIntent().getIntExtra("topicId", 0));
        }
        return map;
    }

    @Override
    protected Class<OperateArticleBean> itemType() {
        return OperateArticleBean.class;
    }
}
