/*
 * Builds a home-screen tab with a banner carousel, a horizontal topic strip, a vertical article
 * list and four shortcut titles. onCreateView inflates the layout, binds the views and attaches
 * the two lists while they are still empty. Content is requested only when the fragment turns
 * visible through onHiddenChanged. That request posts to the homepage config endpoint and fills
 * the banner, articles and topics from the parsed OperationDictionaryBean. The banner turns while
 * the tab is shown and stops in onPause, and all shortcut clicks share one listener that drops
 * taps arriving too soon after the last accepted one.
 */
package com.tordabex.home.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.home.ArticleListActivity;
import com.tordabex.home.HomeTheHostActivity;
import com.tordabex.home.TranslateActivity;
import com.tordabex.home.Utils.VipUtils;
import com.tordabex.home.VideoSpecialListActivity;
import com.tordabex.home.View.BannerViewHolder;
import com.tordabex.home.WebActivity;
import com.tordabex.home.adapter.OperateArticleAdapter;
import com.tordabex.home.adapter.OperateArticleSpecialAdapter;
import com.tordabex.home.bean.OperateArticleBean;
import com.tordabex.home.bean.OperationDictionaryBean;
import com.tordabex.home.bean.SpecialTitleBean;
import com.tordabex.util.Analytics;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.toolbox.kf.R;

import java.util.ArrayList;
import java.util.List;

public class OperateFragment extends Fragment implements View.OnClickListener {
    /**
     * Created on the first getInstance call. Every later call returns this same fragment.
     * Once it is destroyed, the next call makes a new one.
     */
    private static OperateFragment instance = null;
    /**
     * Gap in milliseconds that onClick requires between two accepted shortcut taps.
     */
    private static final long MIN_INTERVAL = 1000L;   //1s
    private RecyclerView articleRecyclerView, specialRecyclerView;
    private ConvenientBanner topBannerView;
    /**
     * Both adapters are created in onCreateView, so they must exist before loadOperateData applies
     * a response to them.
     */
    private OperateArticleSpecialAdapter specialAdapter;
    private OperateArticleAdapter articleAdapter;
    private TextView globalRankTitle, translateTitle, videoCaseTitle, allArticleTitle;
    /**
     * Time of the last accepted shortcut tap; dropped taps do not move it, and starting at 0 lets
     * the first tap pass.
     */
    private long lastClickTime = 0;

    /**
     * Keeps, in their original order, only the topics whose title equals one fixed string; an
     * empty input gives an empty list. Each title must be non-null, because equals is called on
     * it.
     */
    private List<SpecialTitleBean> filterOperateTopics(List<SpecialTitleBean> topicList) {
        List<SpecialTitleBean> ans = new ArrayList<>();
        for (SpecialTitleBean s : topicList) {
            if (s.getTitle().equals("运营宝典")) {
                ans.add(s);
            }
        }
        return ans;
    }

    public static OperateFragment getInstance() {
        if (instance == null) {
            instance = new OperateFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operate_view, container, false);
        // Views are bound first, because both list setups set layout managers and adapters on the
        // RecyclerViews that bindViews finds.
        bindViews(view);
        initSpecialList();
        initArticleList();
        return view;
    }

    /**
     * Each change to visible fetches fresh content and restarts the banner with a 3000 ms page
     * delay; topBannerView is null until onCreateView has bound it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadOperateData();
            if (topBannerView != null) {
                topBannerView.startTurning(3000);
            }
        }
    }

    private void initArticleList() {
        articleAdapter = new OperateArticleAdapter(R.layout.operate_article_item);
        // An article tap logs an analytics event with a fixed id, then opens the article URL in
        // WebActivity under the article's title.
        articleAdapter.setOnItemClickListener(new OperateArticleAdapter.OnArticleClickListener() {
            @Override
            public void onItemClick(OperateArticleBean item) {
                Analytics.onEvent(getContext(),"10007001");
                WebActivity.start(getActivity(), item.getTitle(), item.getArticleUrl());
            }
        });
        articleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        articleRecyclerView.setAdapter(articleAdapter);
    }

    private void initSpecialList() {
        specialAdapter = new OperateArticleSpecialAdapter();
        // A topic tap opens ArticleListActivity for that topic's id and title.
        specialAdapter.setOnItemClickListener(new OperateArticleSpecialAdapter.OnSpecialClickListener() {
            @Override
            public void onItemClick(SpecialTitleBean item) {
                ArticleListActivity.start(getActivity(), item.getId(), item.getTitle());
            }
        });
        specialRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        specialRecyclerView.setAdapter(specialAdapter);
    }

    /**
     * Replaces the banner pages with the dictionary's banner list, each page drawn by a new
     * BannerViewHolder, and gives the indicator two drawables.
     */
    private void setupBanner(OperationDictionaryBean dictionary) {
        topBannerView.setPages(new CBViewHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createHolder() {
                return new BannerViewHolder();
            }
        }, dictionary.getBannerList());
        topBannerView.setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClick(int position) {
                // Only a banner whose isClick is 1 opens its clickUrl; other banners ignore taps.
                // The position indexes the same list that was passed to setPages.
                if(dictionary.getBannerList().get(position).getIsClick()==1){
                    WebActivity.start(getActivity(), "跳转链接",dictionary.getBannerList().get(position).getClickUrl());

                }
            }
        });
        topBannerView.setPageIndicator(new int[]{R.drawable.bg_c6c6c6_2, R.drawable.bg_0aeae7_2});
    }

    /**
     * All four shortcut titles send their clicks to this fragment's onClick, which tells them
     * apart by view id.
     */
    private void bindViews(View view) {
        globalRankTitle = view.findViewById(R.id.global_rank_title);
        translateTitle = view.findViewById(R.id.translate_title);
        videoCaseTitle = view.findViewById(R.id.video_case_title);
        allArticleTitle = view.findViewById(R.id.all_article_title);
        specialRecyclerView = view.findViewById(R.id.special_rv);
        articleRecyclerView = view.findViewById(R.id.article_rv);
        topBannerView = view.findViewById(R.id.top_banner_view);
        globalRankTitle.setOnClickListener(this);
        translateTitle.setOnClickListener(this);
        videoCaseTitle.setOnClickListener(this);
        allArticleTitle.setOnClickListener(this);
    }

    /**
     * Posts with an empty body. onError does nothing, so the banner and lists keep whatever they
     * showed before.
     */
    private void loadOperateData() {
        String url = "https://api.example/tkfast/backstageConfig/homepage";
        HttpClient.post(url, "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                // A missing response or empty data leaves the screen unchanged.
                if (response == null || TextUtils.isEmpty(response.getData()))
                    return;
                OperationDictionaryBean dictionary = com.alibaba.fastjson.JSON.parseObject(response.getData(), OperationDictionaryBean.class);
                // Each of the three parts is applied only when it is present. For example, a
                // response without an article list keeps the previous articles.
                if (dictionary.getBannerList() != null) {
                    setupBanner(dictionary);
                }
                if (dictionary.getArticleList() != null) {
                    articleAdapter.setNewData(dictionary.getArticleList());
                }
                if (dictionary.getTopicList() != null) {
                    // When VipUtils.isVipRestricted() is true but the current user's isVip is not
                    // 1, only the filtered topics are shown. Everyone else sees the full list.
                    if (VipUtils.isVipRestricted() && UserStore.getUser().getIsVip() != 1) {
                        List<SpecialTitleBean> topics = filterOperateTopics(dictionary.getTopicList());
                        specialAdapter.setNewData(topics);
                    } else {
                        specialAdapter.setNewData(dictionary.getTopicList());
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Example: with taps at 5000 ms and 5600 ms the gap is 600, below MIN_INTERVAL, so the
        // second tap is dropped. A tap at 6100 ms passes (gap 1100) and becomes the new reference.
        if (currentTime - lastClickTime < MIN_INTERVAL) {
            return;
        }
        // The time is recorded before the switch, so a translate tap that ends in the recharge
        // dialog still starts the one-second wait.
        lastClickTime = currentTime;
        switch (v.getId()) {
            case R.id.global_rank_title:
                HomeTheHostActivity.start(getActivity());
                break;
            case R.id.translate_title:
                // Translate opens only when the VIP type is 1; any other value shows the recharge
                // dialog instead.
                if (VipUtils.getVipType() != 1) {
                    HomeMainFragment.showRechargeDialog(getActivity());
                    return;
                }
                TranslateActivity.start(getActivity());
                break;
            case R.id.video_case_title:
                VideoSpecialListActivity.start(getActivity());
                break;
            case R.id.all_article_title:
                ArticleListActivity.start(getActivity());
                break;
        }
    }

    /**
     * Stops the carousel while the fragment is paused; only onHiddenChanged starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (topBannerView != null) {
            topBannerView.stopTurning();
        }
    }

}
