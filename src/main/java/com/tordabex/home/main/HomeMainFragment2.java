/*
 * Builds a home screen of several lists and entry views. Each list is loaded from a server page by
 * page, and taps either open activities or are passed to a host through HomeActionListener.
 * onCreateView runs initView, which binds views and click handlers. initView then calls initData,
 * which sets up the tab, video-category, article, user-share and toolbar lists, and each setup
 * starts its first request at once. The cursors nextArticleId and nextShareId are shared between
 * the load methods, their load-more callbacks and onTabSelected, and a value of 0 means the next
 * reply replaces the list rather than appending to it. A single static instance is handed out by
 * getInstance and cleared in onDestroy.
 */
package com.tordabex.home.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.tordabex.util.Analytics;
import com.tordabex.util.ToastUtils;
import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.glide.ImageLoader;
import com.tordabex.home.CommentsActivity;
import com.tordabex.home.HomeFileActivity;
import com.tordabex.home.HomeMainActivity;
import com.tordabex.home.HomeTheHostActivity;
import com.tordabex.home.TikTokDownloadActivity;
import com.tordabex.home.TranslateActivity;
import com.tordabex.home.Utils.AnalyticsUtils;
import com.tordabex.home.Utils.DensityUtils;
import com.tordabex.home.Utils.VipUtils;
import com.tordabex.home.VideoListActivity;
import com.tordabex.home.VideoSpecialListActivity;
import com.tordabex.home.WebActivity;
import com.tordabex.home.adapter.HomeToolBarAdapter;
import com.tordabex.home.adapter.OperateArticleAdapter;
import com.tordabex.home.adapter.OperateVideoSpecialAdapter;
import com.tordabex.home.adapter.TabListAdapter;
import com.tordabex.home.adapter.UserShowAdapter;
import com.tordabex.home.bean.HomeToolBarBean;
import com.tordabex.home.bean.OperateArticleBean;
import com.tordabex.home.bean.TabTitleBean;
import com.tordabex.home.bean.UserShareDownBean;
import com.tordabex.home.bean.VideoSpecialBean;
import com.tordabex.home.view.decoration.SpaceItemDecoration;
import com.bumptech.glide.Glide;
import com.toolbox.kf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android 应用首页 Fragment
 * 
 * 这个 Fragment 展示应用的主页内容，包括:
 * - 视频专题列表展示
 * - 运营教程列表
 * - 用户分享列表
 * - 顶部及中间 Banner
 * - 各种操作按钮
 * 
 * 功能特点：
 * 1. 基于 RecyclerView 展示丰富的内容列表
 * 2. 使用 Adapter 模式管理数据展示
 * 3. 实现点击事件处理，支持多种页面跳转
 * 4. 集成分析工具跟踪用户行为
 */
public class HomeMainFragment2 extends Fragment implements View.OnClickListener {
    // 静态实例，用于单例模式访问Fragment
    private static HomeMainFragment2 instance;

    // RecyclerView 组件定义
    private RecyclerView tabRecyclerView;           // 分类选项卡列表
    private RecyclerView videoSpecialRecyclerView;  // 视频专题列表
    private RecyclerView operationCourseRecyclerView; // 操作教程列表
    private RecyclerView userShareRecyclerView;     // 用户分享列表
    private RecyclerView toolBarRecyclerView;       // 首页工具栏

    // 适配器定义
    private TabListAdapter tabAdapter;                 // 选项卡适配器
    private OperateVideoSpecialAdapter videoSpecialAdapter;          // 视频专题适配器
    private UserShowAdapter userShowAdapter;           // 用户分享适配器
    private OperateArticleAdapter operateArticleAdapter; // 操作文章适配器
    private HomeToolBarAdapter toolBarAdapter;         // 工具栏适配器

    private ImageView tiktokToolIcon; // TikTok 工具图标
    private ImageView clickGifView; // 点击提示动图

    private TextView editVideoView; // 编辑视频按钮

    private View runTiktokEnterView; // 运行TikTok入口

    /**
     * Article page cursor. When it is 0, the next reply replaces the adapter data. Any other value
     * is the nextId returned by the previous page, and it makes the reply append.
     */
    private long nextArticleId = 0; // 下一页文章ID
    /**
     * Same cursor rule as nextArticleId, applied to the user-share list.
     */
    private long nextShareId = 0;   // 下一页分享ID

    // 由宿主实现的操作回调
    public interface HomeActionListener {
        /**
         * 通知宿主执行对应的操作
         */
        void onAction(int actionType);
    }

    
    /**
     * Set by getInstance or setListener. handleToolBarClick and onClick call it directly, so it
     * must be set before any tap that routes to the host.
     */
    private HomeActionListener listener;

    public void setListener(HomeActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself. All
     * wiring and the first network requests happen in initView before the view is returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_new_home_main, container, false);
        // 初始化所有界面组件
        initView(view);
        
        return view;
    }

    // Fragment 重新显示时刷新动图和会员相关视图
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This only runs when the hidden state changes through show or hide, not on first
        // creation. That is why initView repeats the icon load and the VIP check itself.
        if (!hidden) {
            ImageLoader.load(getContext(), tiktokToolIcon, R.drawable.tk_tool_gif,1);
            // 当Fragment显示时，检查VIP状态并更新UI
            updateVipVisibility();
        }
    }

    /**
     * 初始化所有界面组件
     * 负责绑定布局中的 View 对象并设置点击事件
     * @param view 根视图
     */
    private void initView(View view) {
        // 获取各个模块的 RecyclerView 引用
        tabRecyclerView = view.findViewById(R.id.tab_view);                             // 分类选项
        videoSpecialRecyclerView = view.findViewById(R.id.video_special_rv);                   // 视频专题
        operationCourseRecyclerView = view.findViewById(R.id.operation_course_rv);               // 运营教程
        userShareRecyclerView = view.findViewById(R.id.user_share_rv);                    // 用户分享
        tiktokToolIcon = view.findViewById(R.id.tiktok_tool_icon);
        clickGifView = view.findViewById(R.id.click_gif_view);
        runTiktokEnterView = view.findViewById(R.id.run_tiktok_enter); // 运行TikTok入口

        toolBarRecyclerView = view.findViewById(R.id.tool_bar_rv); // 首页工具栏

        editVideoView = view.findViewById(R.id.tv_video_edit); // 编辑视频按钮
        // This button is bound outside bindClickListeners, but onClick handles its id in the same
        // case as edit_video.
        editVideoView.setOnClickListener(this);


        ImageLoader.load(getContext(), tiktokToolIcon, R.drawable.tk_tool_gif,1);

        // asGif makes Glide decode the drawable as an animated GIF before it is placed in
        // clickGifView.
        Glide.with(this.getContext())
                .asGif()
                .load(R.drawable.click_gif)
                .into(clickGifView);

        // 遍历所有基础组件并为其添加点击事件监听
        bindClickListeners(view);
        // 初始化数据
        initData();
        // Runs after the views are bound, because updateVipVisibility reads runTiktokEnterView,
        // which is set earlier in this method.
        updateVipVisibility();

    }

    /**
     * 为各个入口视图设置点击事件监听器
     * 支持页面跳转和数据分析功能
     * @param view 根视图
     */
    private void bindClickListeners(View view) {
        // 可点击的视图 ID
        int[] clickableIds = {
                R.id.video_banner_view,      // 顶部 Banner
                R.id.top_banner,      // 中间 Banner
                R.id.tiktok_tool_view,       // TikTok 工具区域
                R.id.video_case,             // 视频案例
                R.id.translate_title,        // 翻译功能
                R.id.operation_title,        // 出海宝典
                R.id.edit_video,             // 编辑视频
                R.id.user_rank,              // 博主榜单
                R.id.file_title,             // 查看文件
                R.id.file_title_audit
        };

        // Every id must exist in the inflated layout. findViewById returns null for a missing id,
        // and setOnClickListener would then throw.
        for (int id : clickableIds) {
            view.findViewById(id).setOnClickListener(this);
        }
    }


    /**
     * 统一的数据初始化方法
     * 调用各个 RecyclerView 的初始化方法
     */
    private void initData() {
        // Each list setup below creates its adapter first and then starts its own request. So the
        // video, article and share requests are all in flight together after setup.
        initTabList();           // 初始化分类列表
        initVideoSpecialList();        // 初始化视频专题列表
        initArticleList();

        initUserShareList();
        initToolBar();
    }

    /**
     * 初始化文章列表
     * 设置线性布局管理器并初始化运营文章适配器
     */
    private void initArticleList() {
        // 初始化文章列表
        // 设置文章点击事件监听器
        operateArticleAdapter = new OperateArticleAdapter(R.layout.operate_article_item);
        // A tap logs an analytics event first and then opens the article URL in WebActivity, with
        // the article title as the page title.
        operateArticleAdapter.setOnItemClickListener(new OperateArticleAdapter.OnArticleClickListener() {
            @Override
            public void onItemClick(OperateArticleBean articleBean) {
                Analytics.onEvent(getContext(), "10007005");
                WebActivity.start(getActivity(), articleBean.getTitle(), articleBean.getArticleUrl());
            }
        });
        operationCourseRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        operationCourseRecyclerView.setAdapter(operateArticleAdapter);
        
        // 添加加载更多监听器
        operateArticleAdapter.setOnLoadMoreListener(() -> {
                loadArticleList();
        });
        // The first page loads at setup; the adapter asks for the next ones.
        nextArticleId = 0;
        loadArticleList();
    }

    /**
     * 初始化选项卡列表
     * 设置线性布局管理器并初始化选项卡适配器
     */
    private void initTabList() {
        tabAdapter = new TabListAdapter();
        // Clears the flag on every tab, marks only the tapped one and redraws the whole list, so
        // exactly one tab shows as selected. onTabSelected then switches the content.
        tabAdapter.setOnTabClickListener(new TabListAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                // Update the selected state of tabs
                for (int i = 0; i < tabAdapter.getData().size(); i++) {
                    tabAdapter.getData().get(i).setSelect(false);
                }
                tabAdapter.getData().get(position).setSelect(true);
                tabAdapter.notifyDataSetChanged();
                
                onTabSelected(position);
            }
        });
        
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabRecyclerView.setAdapter(tabAdapter);
        tabRecyclerView.addItemDecoration(new SpaceItemDecoration(25));

        // Initialize with default tab data
        List<TabTitleBean> tabData = new ArrayList<>();
        // Only one tab is created, and it starts selected, so the strip shows a selection before
        // any tap.
        tabData.add(new TabTitleBean("视频案例", true));
        
        tabAdapter.setNewData(tabData);
    }

    /**
     * Returns a fresh three-item list on each call, with titles read from string resources.
     * handleToolBarClick compares these titles with literal strings, so a title only acts if its
     * resource text matches one of those literals.
     */
    private List<HomeToolBarBean> buildToolBarItems() {
        List<HomeToolBarBean> list = new ArrayList<>();
        list.add(new HomeToolBarBean(getString(R.string.main_edit_video_title), R.drawable.icon_tool_premiere));
        list.add(new HomeToolBarBean(getString(R.string.main_blogger_list_title), R.drawable.icon_tool_list));
        list.add(new HomeToolBarBean(getString(R.string.the_sea_school), R.drawable.the_sea_school_icon));
        return list;
    }

    /**
     * 加载文章列表
     * 从服务器获取最新的文章内容
     */
    private void loadArticleList() {
        // Posts {"nextId": cursor} as the JSON body. The reply's data object is read for nextId
        // and list.
        Map<String, Object> map = new HashMap<>();
        map.put("nextId", nextArticleId);
        HttpClient.post("https://api.service.example/api/backstageConfig/allArticleList",
                JSON.toJSONString(map),
                new HttpCallback(new HttpCallback.ApiCallbackListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        // A null reply or an empty data string is ignored, leaving both the
                        // adapter and the cursor unchanged.
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            JSONObject data = JSON.parseObject(response.getData());
                            
                            // getLongValue yields 0 when the key is missing, so a reply without
                            // nextId is treated as the last page.
                            long nextId = data.getLongValue("nextId");          // 获取下一页ID
                            // A missing or empty list skips the adapter update, but nextId below
                            // is still applied.
                            if (!TextUtils.isEmpty(data.getString("list"))) {
                                List<OperateArticleBean> list = JSON.parseArray(data.getString("list"), OperateArticleBean.class);
                                // Example: with cursor 0, the list replaces the data. If the reply
                                // has nextId 15, the cursor becomes 15. The next load-more posts
                                // 15, appends, and calls loadMoreComplete to end the loading
                                // state.
                                if (nextArticleId == 0) {
                                    operateArticleAdapter.setNewData(list);
                                } else {
                                    operateArticleAdapter.addData(list);
                                    operateArticleAdapter.loadMoreComplete();
                                }
                            }

                            // A nextId of 0 marks the last page: a toast is shown and load-more is
                            // ended. The cursor keeps its previous value, so a tab change must
                            // reset it to 0 before reloading from the top.
                            if (nextId == 0) {
                                ToastUtils.show("已加载全部");
                                operateArticleAdapter.loadMoreEnd(true);
                            } else {
                                nextArticleId = nextId;
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastUtils.showError("请求文章列表出错");
                        // The cursor is unchanged on failure, so a later load-more asks for the
                        // same page again.
                        operateArticleAdapter.loadMoreFail();
                    }
                })
        );
    }

    /**
     * 加载用户分享列表
     * 从服务器获取用户生成的视频列表
     */
    private void loadUserShareList() {
        // Same request and cursor protocol as loadArticleList, applied to nextShareId and the
        // user-share adapter.
        Map<String, Object> map = new HashMap<>();
        map.put("nextId", nextShareId);
        HttpClient.post("https://api.service.example/api/socialUpdates/list",
                JSON.toJSONString(map),
                new HttpCallback(new HttpCallback.ApiCallbackListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            JSONObject data = JSON.parseObject(response.getData());
                            
                            long nextId = data.getLongValue("nextId");          // 获取下一页ID
                            if (!TextUtils.isEmpty(data.getString("list"))) {
                                List<UserShareDownBean> list = JSON.parseArray(data.getString("list"), UserShareDownBean.class);
                                if (nextShareId == 0) {
                                    // WriteClassName adds each object's type name to the logged
                                    // JSON text.
                                    Log.d("测试数据", "onClickYes: "+JSON.toJSONString(list, SerializerFeature.WriteClassName));
                                    userShowAdapter.setNewData(list);
                                } else {
                                    userShowAdapter.addData(list);
                                    userShowAdapter.loadMoreComplete();
                                }
                            }

                            // Same last-page rule as the article list: a nextId of 0 ends
                            // load-more and leaves nextShareId untouched.
                            if (nextId == 0) {
                                ToastUtils.show("已加载全部");
                                userShowAdapter.loadMoreEnd(true);
                            } else {
                                nextShareId = nextId;
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Failure shows a toast and marks the load-more attempt as failed, keeping
                        // nextShareId so the same page is requested next time.
                        ToastUtils.showError("请求用户下载地址出错");
                        userShowAdapter.loadMoreFail();
                    }
                })
        );
    }

    /**
     * 初始化用户分享列表
     * 设置线性布局管理器并初始化用户分享适配器
     */
    private void initUserShareList() {
        // 初始化用户分享列表
        // 设置用户分享点击事件监听器
        userShowAdapter = new UserShowAdapter();
        // The download tap passes only the video URL to the download screen. The comment tap
        // passes the item id to the comments screen.
        userShowAdapter.setOnUserShowClickListener(new UserShowAdapter.OnUserShowClickListener() {
            @Override
            public void onDownloadClick(String videoUrl) {
                // Handle download action
                TikTokDownloadActivity.launchWithUrl(getActivity(), videoUrl);
            }

            @Override
            public void onCommentClick(UserShareDownBean item) {
                // Handle comment action
                CommentsActivity.start(getActivity(), item.getId());
            }
        });
        userShareRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        userShareRecyclerView.setAdapter(userShowAdapter);
        
        // 添加加载更多监听器
        userShowAdapter.setOnLoadMoreListener(() -> {
                loadUserShareList();
        });
        // Resetting before the first load makes its reply replace the adapter data instead of
        // appending to it.
        nextShareId = 0;
        loadUserShareList();
    }


    /**
     * One static instance is reused for every call. The listener is replaced each time, so actions
     * go to the host that called last. Once it is destroyed, the next call makes a new one.
     */
    public static HomeMainFragment2 getInstance(HomeActionListener listener) {
        if (instance == null) {
            instance = new HomeMainFragment2(); // 无参构造
        }
        instance.setListener(listener); // 确保每次都更新有效的监听器
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the static reference is cleared. The next getInstance call then builds a new
        // fragment instead of returning this destroyed one.
        instance = null;
    }

    /**
     * 初始化视频专题列表
     * 设置网格布局管理器并初始化视频专题适配器
     */
    private void initVideoSpecialList() {
        // 初始化视频专题列表
        // 设置视频专题点击事件监听器
        videoSpecialAdapter = new OperateVideoSpecialAdapter();
        videoSpecialAdapter.setOnVideoSpecialClickListener(new OperateVideoSpecialAdapter.OnVideoSpecialClickListener() {
            @Override
            public void onVideoSpecialClick(VideoSpecialBean item) {
                // Opens the video list for the tapped category, identified by its id.
                VideoListActivity.start(getActivity(), item.getId());
            }
        });
        
        // Two-column grid, so categories fill rows of two.
        videoSpecialRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        videoSpecialRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets an 11dp top gap and an 11dp right gap, converted to pixels for
                // the activity's screen. The left and bottom offsets stay 0.
                outRect.set(0, DensityUtils.dpToPx(getActivity(),11),
                        DensityUtils.dpToPx(getActivity(),11),0);
            }
        });
        videoSpecialRecyclerView.setAdapter(videoSpecialAdapter);
        
        // The category list is loaded once here, and this tab's analytics event is recorded as if
        // the default tab had been chosen.
        loadVideoSpecialList();
        AnalyticsUtils.trackEvent(getContext(),"200009","视频案例");

    }

    /**
     * 加载视频专题列表数据
     * 从服务器获取视频专题分类数据
     */
    private void loadVideoSpecialList() {
        Map<String, Object> map = new HashMap<>();
        // Always requests from 0 with no cursor kept. The whole reply replaces the adapter data
        // through setNewData, so there is no paging for this list.
        map.put("nextId", 0);
        HttpClient.post("https://api.service.example/api/backstageConfig/videoCategoryList",
                JSON.toJSONString(map),
                new HttpCallback(new HttpCallback.ApiCallbackListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            JSONObject data = JSON.parseObject(response.getData());
                            List<VideoSpecialBean> list = JSON.parseArray(data.getString("list"), VideoSpecialBean.class);

                           // 过滤视频专题
                            filterVideoSpecials(list);

                            videoSpecialAdapter.setNewData(list);
                            
                        }
                    }
                    @Override
                    public void onError(int code, String message) {
                        // Failure only shows a toast, and the adapter keeps whatever data it
                        // already had.
                        ToastUtils.showError("请求视频专题出错");
                    }
                })
        );
    }

    /**
     * 初始化首页工具栏
     * 设置网格布局管理器并初始化工具栏适配器
     */
    private void initToolBar() {
        toolBarAdapter = new HomeToolBarAdapter(R.layout.home_tool_bar_item);
        // Four columns for three items, so the toolbar shows one row with the fourth cell empty.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        toolBarRecyclerView.setLayoutManager(gridLayoutManager);
        toolBarRecyclerView.setAdapter(toolBarAdapter);

        // Set click listener for toolbar items
        toolBarAdapter.setOnToolBarClickListener(new HomeToolBarAdapter.OnToolBarClickListener() {
            @Override
            public void onToolBarClick(HomeToolBarBean item) {
                // The item's name is the only key used to decide what a tap does.
                handleToolBarClick(item.getFunName());
            }
        });

        if (buildToolBarItems() != null && buildToolBarItems().size() > 0) {
            // 设置工具栏数据
            List<HomeToolBarBean> toolBarList = buildToolBarItems();
            // The data comes from the third call to buildToolBarItems, because the check above
            // builds the list twice.
            toolBarAdapter.setNewData(toolBarList);
        }
    }

    /**
     * Handle tab selection events
     * @param position The selected tab position
     */
    private void onTabSelected(int position) {
        // Handle different tab selections
        switch (position) {
            // Each case shows one list and hides the other two with GONE, so the hidden lists take
            // no space. It then reloads the shown list and records an analytics event.
            case 0:
                // Handle video case tab (default)
                // Show video special content
                videoSpecialRecyclerView.setVisibility(View.VISIBLE);
                operationCourseRecyclerView.setVisibility(View.GONE);
                userShareRecyclerView.setVisibility(View.GONE);
                loadVideoSpecialList();
                AnalyticsUtils.trackEvent(getContext(),"200009","视频案例");
                break;
            case 1:
                // Handle operation course tab
                // Show operation articles
                videoSpecialRecyclerView.setVisibility(View.GONE);
                operationCourseRecyclerView.setVisibility(View.VISIBLE);
                userShareRecyclerView.setVisibility(View.GONE);
                // Resetting the cursor makes the reply replace the old articles. Without it, the
                // first page would be appended after data already shown.
                nextArticleId = 0;
                loadArticleList();
                AnalyticsUtils.trackEvent(getContext(),"200010","运营教程");
                break;
            case 2:
                // Handle user share tab
                // Show user share content
                videoSpecialRecyclerView.setVisibility(View.GONE);
                operationCourseRecyclerView.setVisibility(View.GONE);
                userShareRecyclerView.setVisibility(View.VISIBLE);
                // Same reset for the share list, so switching back to this tab starts again from
                // the first page.
                nextShareId = 0;
                loadUserShareList();
                AnalyticsUtils.trackEvent(getContext(),"200011","用户动态");
                break;
        }
    }

    /**
     * 非会员的免费用户只保留免费的视频专题
     * @param list 需要检查的视频专题列表，原地过滤
     */
    private void filterVideoSpecials(List<VideoSpecialBean> list) {
        // 如果当前用户是非会员用户，过滤掉非免费视频
        if (VipUtils.isFreeUser() && (UserStore.getUser().getIsVip() != 1)) {
            List<VideoSpecialBean> freeVideos = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                VideoSpecialBean video = list.get(i);
                // Only exact title matches against the three literal strings are kept, in their
                // original order. Example: titles X, one of the three, and Y leave just the match.
                if ("萌宠".equals(video.getTitle()) || "美食".equals(video.getTitle()) || "春天".equals(video.getTitle())) {
                    freeVideos.add(video);
                }
            }
            // Clear and addAll rewrite the caller's list object rather than returning a new one.
            list.clear();
            list.addAll(freeVideos);
        }
    }

    /**
     * Handle toolbar item click events
     * @param funName The function name of the clicked toolbar item
     */
    private void handleToolBarClick(String funName) {
        // Handle different toolbar item clicks based on function name
        if (funName.equals("出海宝典")) {
            // Handle operation handbook functionality
            listener.onAction(1);
            // Each branch matches one literal name, runs its action and logs its own event code. A
            // name matching no branch does nothing.
            AnalyticsUtils.trackEvent(getContext(),"200005","出海宝典");

        } else if (funName.equals("视频剪辑")) {
            // Handle video editing functionality
            listener.onAction(2);
            AnalyticsUtils.trackEvent(getContext(),"200006","视频剪辑");
        } else if (funName.equals("博主榜单")) {
            // Handle blogger ranking functionality
            HomeTheHostActivity.start(getActivity());
            AnalyticsUtils.trackEvent(getContext(),"200007","博主榜单");
        } else if (funName.equals("文件")) {
            // Handle file management functionality
            HomeFileActivity.start(getActivity());
            AnalyticsUtils.trackEvent(getContext(),"200008","文件");
        }else if (funName.equals("出海学堂")) {
            // This branch only forwards action code 4 to the host, and records no analytics event.
            listener.onAction(4);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id. Ids not listed here fall to default and are ignored.
        switch (v.getId()) {
            case R.id.translate_title:
                // The event is logged before the VIP check, so taps that lead to the recharge
                // dialog are counted too.
                AnalyticsUtils.trackEvent(getContext(),"200004","智能翻译");
                // Any VIP type other than 1 shows the recharge dialog and returns, so
                // TranslateActivity is not opened.
                if (VipUtils.getVipType() != 1) {
                    HomeMainFragment.showRechargeDialog(getActivity());
                    return;
                }
                TranslateActivity.start(getActivity());
                break;
            case R.id.tiktok_tool_view:
                // 检查用户是否已登录
                if (VipUtils.isLoggedIn()) {
                    HomeMainActivity.start(getActivity());
                } else {
                    // 未登录时交由宿主处理
                    listener.onAction(3);
                }
                AnalyticsUtils.trackEvent(getContext(),"200001","tiktok工具");
                break;
            case R.id.top_banner:
                // 检查用户是否已登录
                if (VipUtils.isLoggedIn()) {
                    HomeMainActivity.start(getActivity());
                } else {
                    // 未登录时交由宿主处理
                    listener.onAction(3);
                }
                AnalyticsUtils.trackEvent(getContext(),"200013","中间banner");
                break;
            // This case and video_banner_view open the same list screen, and differ only in the
            // analytics code they send.
            case R.id.video_case:
                VideoSpecialListActivity.start(getActivity());
                AnalyticsUtils.trackEvent(getContext(),"200003","视频案例");
                break;
            case R.id.video_banner_view:
                VideoSpecialListActivity.start(getActivity());
                AnalyticsUtils.trackEvent(getContext(),"200012","顶部banner");

                break;
            case R.id.operation_title:
                listener.onAction(1);
                AnalyticsUtils.trackEvent(getContext(),"200005","出海宝典");
                break;
            case R.id.user_rank:
                HomeTheHostActivity.start(getActivity());
                AnalyticsUtils.trackEvent(getContext(),"200007","博主榜单");
                break;
            case R.id.file_title:
                HomeFileActivity.start(getActivity());
                AnalyticsUtils.trackEvent(getContext(),"200008","文件");
                break;
            // Behaves exactly like file_title: the same screen and the same event code.
            case R.id.file_title_audit:
                HomeFileActivity.start(getActivity());
                AnalyticsUtils.trackEvent(getContext(),"200008","文件");
                break;
            case R.id.edit_video:
            case R.id.tv_video_edit:
                // Both edit ids share this case. A free user sends action code 1 to the host, and
                // any other user sends 2.
                listener.onAction(VipUtils.isFreeUser() ? 1 : 2);
                AnalyticsUtils.trackEvent(getContext(),"200006","视频剪辑");
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same free-user test as filterVideoSpecials. GONE removes the entry from the layout
     * rather than just hiding it, and it is shown again when the test fails on a later call.
     */
    private void updateVipVisibility() {
        // 会员可见性配置
        // 控制Run_TikTok的显示状态，免费用户不显示，VIP用户显示
        if (VipUtils.isFreeUser()&&(UserStore.getUser().getIsVip() != 1)) {
            runTiktokEnterView.setVisibility(View.GONE);
        } else {
            runTiktokEnterView.setVisibility(View.VISIBLE);
        }
    }
}
