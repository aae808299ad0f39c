/*
 * Base for lists the server sends page by page. A subclass supplies url, args and itemType and
 * calls setUp, which builds the screen and asks for the first page. After that, the adapter's
 * load-more callback asks for each following page. nextId is the only state carried between
 * requests: at 0 the next answer replaces the data, otherwise it is appended. The nextId in each
 * answer decides whether more pages remain.
 */
package com.tordabex.home;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tordabex.base.BaseActivity;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.home.adapter.BaseRecyclerAdapter;
import com.tordabex.util.ToastUtils;
import com.toolbox.kf.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A titled list filled from the server page by page: each answer holds a page's list and the
 * nextId that asks for the page after it, 0 after the last page.
 */
public abstract class PagedListActivity<T> extends BaseActivity {
    private BaseRecyclerAdapter<T> adapter;
    /**
     * The cursor sent with each request; it starts at 0 for the first page and is overwritten by
     * every non-empty answer.
     */
    private long nextId;

    /** The list's url, the request's other fields and the type of its items. */
    protected abstract String url();

    protected abstract Map<String, Object> args();

    protected abstract Class<T> itemType();

    /** Shows the list under its title and asks for the first page. */
    protected void setUp(String title, BaseRecyclerAdapter<T> adapter, RecyclerView.LayoutManager layoutManager) {
        setContentView(R.layout.activity_list);
        ((TextView) findViewById(R.id.list_title)).setText(title);
        this.adapter = adapter;
        RecyclerView recyclerView = findViewById(R.id.list_rv);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this::loadPage);
        loadPage();
    }

    private void loadPage() {
        // Copied, so the added nextId never lands in the map that args() returned.
        Map<String, Object> map = new HashMap<>(args());
        map.put("nextId", nextId);
        HttpClient.post(url(), JSON.toJSONString(map), new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // An empty answer leaves the list, the cursor and the load-more state as they are.
                if (TextUtils.isEmpty(response.getData())) {
                    return;
                }
                JSONObject data = JSON.parseObject(response.getData());
                List<T> list = JSON.parseArray(data.getString("list"), itemType());
                // Checked before nextId is overwritten below, so it tells whether this answer is
                // the first page.
                if (nextId == 0) {
                    adapter.setNewData(list);
                } else {
                    adapter.addData(list);
                }
                // getLongValue gives 0 when nextId is absent, which ends the paging. For example,
                // a first page with nextId 57 replaces the data; load-more then sends 57, and an
                // answer with nextId 0 is appended and closes the list.
                nextId = data.getLongValue("nextId");
                if (nextId == 0) {
                    adapter.loadMoreEnd(false);
                } else {
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Releases the load-more state, so the same cursor can be asked for again; nextId
                // is left unchanged.
                adapter.loadMoreComplete();
                ToastUtils.show(TextUtils.isEmpty(msg) ? "加载失败" : msg);
            }
        }));
    }
}
