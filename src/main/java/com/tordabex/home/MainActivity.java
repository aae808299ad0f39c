/*
 * Hosts the app's main screen: three bottom tab bars (left, center, right) each switch two
 * fragments in their own container, and only one container is visible at a time. Tab taps, the
 * course button's popup and callbacks from the home fragment all end in showPage, which shows one
 * area, clears the other bars' selection and closes the popup. The popup and the center bar share
 * the pendingPopupTab field, which carries a center tab chosen elsewhere to the next popup
 * opening. On create the activity builds the tabs and may check for an update; on each resume it
 * refreshes the stored user and may open a video list once. Back goes through a double-press exit.
 */
package com.tordabex.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tordabex.base.BaseActivity;
import com.tordabex.base.UserStore;
import com.tordabex.base.http.HttpCallback;
import com.tordabex.base.http.HttpClient;
import com.tordabex.base.http.HttpResponse;
import com.tordabex.bean.UpdateBean;
import com.tordabex.bean.UserBean;
import com.tordabex.glide.ImageLoader;
import com.tordabex.home.Utils.AnalyticsUtils;
import com.tordabex.home.Utils.LinkUtils;
import com.tordabex.home.Utils.PrefUtils;
import com.tordabex.home.View.CustomAttachPopup;
import com.tordabex.home.bean.VideoSpecialBean;
import com.tordabex.home.helper.EvaluationHelper;
import com.tordabex.home.main.HomeMainFragment;
import com.tordabex.home.main.HomeMainFragment2;
import com.tordabex.home.main.HomeVideoFragment;
import com.tordabex.home.main.MineFragment;
import com.tordabex.home.main.OperateFragment;
import com.tordabex.home.main.SeaSchoolFragment;
import com.tordabex.util.ActivityRegistry;
import com.tordabex.util.AppInfo;
import com.tordabex.util.JsonUtil;
import com.tordabex.widgets.UpdateDialog;
import com.flyco.tablayout.CustomTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.toolbox.kf.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
    /**
     * Each fragment list runs parallel to its tab item list below: index i of the items is shown
     * by fragment i in the same bar.
     */
    ArrayList<Fragment> leftFragments;
    ArrayList<Fragment> rightFragments;
    ArrayList<Fragment> centerFragments;

    ArrayList<CustomTabEntity> leftTabItems;
    ArrayList<CustomTabEntity> rightTabItems;
    ArrayList<CustomTabEntity> centerTabItems;

    /**
     * The layouts and containers are looked up in setupTabs, so they are null until onCreate has
     * set the content view.
     */
    CustomTabLayout leftTabLayout;
    CustomTabLayout rightTabLayout;
    CustomTabLayout centerTabLayout;
    FrameLayout leftContainer;
    FrameLayout rightContainer;
    FrameLayout centerContainer;

    View courseButton;
    /**
     * attachPopup and coursePopup refer to the same object once toggleCoursePopup has run;
     * attachPopup is kept for its tab-specific methods.
     */
    CustomAttachPopup attachPopup;
    BasePopupView coursePopup;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    private VideoSpecialBean specialVideo;

    /**
     * Created on the thread that builds the activity; checkAppUpdate posts the update dialog
     * through it.
     */
    private Handler handler = new Handler();
    /**
     * Center tab index to preselect the next time the popup opens, or -1 for none; it is set by
     * jumpToTab and the popup's own clicks and consumed by toggleCoursePopup.
     */
    int pendingPopupTab = -1;

    /**
     * A null context is ignored rather than starting anything.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    private void exitApp() {
        // Needs two back presses within 2000 ms: a press at 0 ms shows the toast, one at 1500 ms
        // exits, but one at 2500 ms only shows the toast again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, getResources().getString(R.string.quit_tip), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // If the helper shows a dialog, the process is killed only from its success callback;
            // if it reports that nothing was shown, the process is killed right away.
            boolean shown = EvaluationHelper.showExitDialog(this, new EvaluationHelper.ExitCallback() {
                @Override
                public void onSuccess() {
                    Process.killProcess(Process.myPid());
                }
            });
            if (!shown) {
                Process.killProcess(Process.myPid());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the registry holds this activity only while
        // it exists.
        ActivityRegistry.register(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // The content view must be set before initUi, since setupTabs finds every bar and
        // container by id.
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        com.blankj.utilcode.util.BarUtils.setStatusBarLightMode(this, false);
        com.blankj.utilcode.util.BarUtils.transparentStatusBar(this);

        initUi();
        // Runs after the tabs exist; the request only happens when the stored preference allows
        // it.
        checkAppUpdate();

        LinkUtils.init();

        AnalyticsUtils.trackEvent(this, "100006", "进入首页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.unregister(this);
    }

    private void initUi() {
        setupTabs();
    }

    private void setupTabs() {
        leftTabItems = new ArrayList<>();
        // Each item takes a title, the selected drawable and then the unselected one.
        leftTabItems.add(new TabItem("首页", R.drawable.tab_main_se, R.drawable.tab_mian_no));
        leftTabItems.add(new TabItem("出海学堂", R.drawable.icon_college_h, R.drawable.icon_college_n));

        leftFragments = new ArrayList<>();
        // The home fragment gets a callback that routes its requests through jumpToTab with flags
        // 1 to 4.
        leftFragments.add(HomeMainFragment2.getInstance(tab -> jumpToTab(tab)));
        leftFragments.add(SeaSchoolFragment.getInstance());

        leftContainer = findViewById(R.id.fl_left_container);
        leftTabLayout = findViewById(R.id.ctl_tab);
        leftTabLayout.setTabData(leftTabItems, this, R.id.fl_left_container, leftFragments);
        leftTabLayout.setOnTabSelectListener(leftTabListener);

        rightTabItems = new ArrayList<>();
        rightTabItems.add(new TabItem("TK工具", R.drawable.tab_file_se, R.drawable.tab_file_no));
        rightTabItems.add(new TabItem("我的", R.drawable.tab_mine_se, R.drawable.tab_mine_no));

        rightFragments = new ArrayList<>();
        rightFragments.add(HomeMainFragment.getInstanceAttached(new ActivityListener(this)));
        rightFragments.add(MineFragment.getInstance());

        rightContainer = findViewById(R.id.fl_right_container);
        rightTabLayout = findViewById(R.id.ctl_tab2);
        rightTabLayout.setTabData(rightTabItems, this, R.id.fl_right_container, rightFragments);
        rightTabLayout.setOnTabSelectListener(rightTabListener);

        centerTabItems = new ArrayList<>();
        centerTabItems.add(new TabItem("出海宝典", R.drawable.tab_treasure_h, R.drawable.tab_treasure_n));
        centerTabItems.add(new TabItem("视频", R.drawable.icon_video_h, R.drawable.icon_video_n));

        centerFragments = new ArrayList<>();
        centerFragments.add(OperateFragment.getInstance());
        centerFragments.add(HomeVideoFragment.getInstance());

        centerTabLayout = findViewById(R.id.ctl_tab3);
        centerTabLayout.setTabData(centerTabItems, this, R.id.fl_center_container, centerFragments);
        centerTabLayout.setOnTabSelectListener(centerTabListener);
        // The center bar starts with index -1, the value used throughout this class for a bar with
        // no tab chosen.
        centerTabLayout.setCurrentTab(-1);

        centerContainer = findViewById(R.id.fl_center_container);

        courseButton = findViewById(R.id.iv_course);
        courseButton.setOnClickListener(v -> toggleCoursePopup());

        // A missing intent or extra gives -1, so only the value 0 opens the left area; anything
        // else opens the first right tab.
        int flagTabIndex = getIntent() != null ? getIntent().getIntExtra("flag_tab_index", -1) : -1;
        if (flagTabIndex == 0) {
            leftTabLayout.setCurrentTab(0);
            centerTabLayout.setCurrentTab(-1);
            rightTabLayout.setCurrentTab(-1);
            showPage(1);
        } else {
            leftTabLayout.setCurrentTab(-1);
            centerTabLayout.setCurrentTab(-1);
            rightTabLayout.setCurrentTab(0);
            showPage(3);
        }
    }

    private OnTabSelectListener leftTabListener = new OnTabSelectListener() {
        // A reselect is only counted as a click when the left area was hidden, so tapping the tab
        // already on screen is not tracked again; the area is shown either way.
        @Override
        public void onTabReselect(int position) {
            if (leftContainer.getVisibility() == View.GONE) {
                if (position == 0) {
                    trackTabClick(0);
                } else if (position == 1) {
                    // Left tab 1 maps to tracking code 5, not 1, because codes 1 and 2 belong to
                    // the popup's center tabs.
                    trackTabClick(5);
                }
            }
            showPage(1);
        }

        @Override
        public void onTabSelect(int position) {
            showPage(1);
            if (position == 0) {
                trackTabClick(0);
            } else if (position == 1) {
                trackTabClick(5);
            }
        }
    };

    private OnTabSelectListener rightTabListener = new OnTabSelectListener() {
        @Override
        public void onTabReselect(int position) {
            // Same rule as the left bar: a reselect is tracked only when the right area was
            // hidden, using codes 3 and 4.
            if (rightContainer.getVisibility()==View.GONE) {
                if (position == 0) {
                    trackTabClick(3);
                } else if (position == 1) {
                    trackTabClick(4);
                }

            }
            showPage(3);
        }

        @Override
        public void onTabSelect(int position) {
            showPage(3);
            if (position == 0) {
                trackTabClick(3);
            } else if (position == 1) {
                trackTabClick(4);
            }
        }
    };

    /**
     * The center bar only switches the visible area; its clicks are tracked by the popup listener
     * instead.
     */
    private OnTabSelectListener centerTabListener = new OnTabSelectListener() {
        @Override
        public void onTabReselect(int position) {
            showPage(2);
        }

        @Override
        public void onTabSelect(int position) {
            showPage(2);
        }
    };

    /**
     * Asks for the first page of video categories and opens the video list for the first entry; an
     * empty response or empty list does nothing, and errors are ignored.
     */
    private void loadVideoCategory() {
        Map<String, Object> args = new HashMap<>();
        args.put("nextId", 0);

        HttpClient.post("https://api.app.example/app/backstageConfig/videoCategoryList", com.alibaba.fastjson.JSON.toJSONString(args), new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (response == null || TextUtils.isEmpty(response.getData())) {
                    return;
                }

                List<VideoSpecialBean> resultBeans = com.alibaba.fastjson.JSON.parseArray(com.alibaba.fastjson.JSON.parseObject(response.getData()).getString("list"), VideoSpecialBean.class);
                if (resultBeans.size() > 0) {
                    specialVideo = resultBeans.get(0);
                    VideoListActivity.start(MainActivity.this, specialVideo.getId());
                }
            }

            @Override
            public void onError(int result, String errorMsg) {

            }
        }));
    }


    /**
     * Flags 1 and 2 show center tabs 0 and 1 and remember that tab for the popup, 3 shows the
     * first right tab, 4 shows the second left tab, and other values are ignored.
     */
    private void jumpToTab(int flag) {
        switch (flag) {
            case 1:
                // pendingPopupTab is set before showPage(2) because that case leaves it untouched,
                // so the popup opens on this tab next time.
                pendingPopupTab = 0;
                centerTabLayout.setCurrentTab(0);
                showPage(2);
                break;
            case 2:
                pendingPopupTab = 1;
                centerTabLayout.setCurrentTab(1);
                showPage(2);
                if (attachPopup != null) {
                    // For the video tab the popup's previous selection is cleared; this is skipped
                    // when the popup has not been built yet.
                    attachPopup.clearSelection();
                }
                break;
            case 3:
                rightTabLayout.setCurrentTab(0);
                showPage(3);
                break;
            case 4:
                leftTabLayout.setCurrentTab(1);
                showPage(1);
                break;
            default:
                break;
        }
    }

    private void toggleCoursePopup() {
        // The popup is built only on the first tap and reused afterwards; the builder attaches it
        // above the course button without a shadow.
        if (coursePopup == null) {
            attachPopup = new CustomAttachPopup(this);
            attachPopup.setOnTabClickListener(tabIndex -> {
                // A tab picked in the popup becomes the pending tab and the center area is shown,
                // which also closes the popup via showPage; popup tab 0 tracks code 1 and tab 1
                // tracks code 2.
                pendingPopupTab = tabIndex;
                centerTabLayout.setCurrentTab(tabIndex);
                showPage(2);

                if (tabIndex == 0) {
                    trackTabClick(1);
                } else if (tabIndex == 1) {
                    trackTabClick(2);
                }
            });


            XPopup.Builder popupBuilder = new XPopup.Builder(this);
            popupBuilder.isCenterHorizontal(true).popupAnimation(PopupAnimation.ScaleAlphaFromCenter).popupPosition(PopupPosition.Top).hasShadowBg(Boolean.FALSE).atView(courseButton).asCustom(attachPopup);
            coursePopup = attachPopup;
        }

        if (coursePopup.isShow()) {
            coursePopup.dismiss();
        } else {
            // A pending tab is applied before showing and then reset to -1, so it is used for one
            // opening only.
            if (pendingPopupTab != -1) {
                attachPopup.selectTab(pendingPopupTab);
                attachPopup.setCurrentTab(pendingPopupTab);
            }
            pendingPopupTab = -1;
            coursePopup.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and routed to the double-press exit instead of finishing
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user info is refreshed on every resume, not only on the first start.
        fetchUserInfo();

        if (PrefUtils.getInt(this, "show_to_video_key") == 1) {
            // The flag is reset before the request so the video list opens once per flag, and
            // nothing is requested while a video list activity instance is still recorded.
            PrefUtils.putInt(this, "show_to_video_key", 0);
            if (VideoListActivity.currentInstance == null) {
                loadVideoCategory();
            }
        }
    }

    // 1: left container, 2: center container, 3: right container
    private void showPage(int area) {
        // Any change of area closes the course popup first, so it never stays open over a newly
        // shown page.
        if (coursePopup != null && coursePopup.isShow()) {
            coursePopup.dismiss();
        }
        switch (area) {
            case 3:
                leftContainer.setVisibility(View.GONE);
                centerContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.VISIBLE);

                // The other bars are given -1 and the popup loses its selection, so only the
                // visible bar shows a chosen tab; the visible bar's own current tab is reapplied
                // to refresh it.
                leftTabLayout.setCurrentTab(-1);
                if (attachPopup != null) {
                    attachPopup.setCurrentTab(-1);
                }

                rightTabLayout.updateTabSelection(rightTabLayout.getCurrentTab());
                // Leaving the center area drops any pending popup tab.
                pendingPopupTab = -1;
                break;
            case 1:
                leftContainer.setVisibility(View.VISIBLE);
                centerContainer.setVisibility(View.GONE);
                rightContainer.setVisibility(View.GONE);

                rightTabLayout.setCurrentTab(-1);
                if (attachPopup != null) {
                    attachPopup.setCurrentTab(-1);
                }

                leftTabLayout.updateTabSelection(leftTabLayout.getCurrentTab());
                pendingPopupTab = -1;
                break;
            case 2:
                leftContainer.setVisibility(View.GONE);
                centerContainer.setVisibility(View.VISIBLE);
                rightContainer.setVisibility(View.GONE);

                // The popup selection is left alone here because it mirrors the center bar, and
                // pendingPopupTab is kept so it survives until the popup is next opened.
                leftTabLayout.setCurrentTab(-1);
                rightTabLayout.setCurrentTab(-1);

                centerTabLayout.updateTabSelection(centerTabLayout.getCurrentTab());
                break;
            default:
                break;
        }
    }

    /**
     * Static and independent of the activity's state; a valid JSON body replaces the stored user,
     * while other responses and errors leave it unchanged.
     */
    private static void fetchUserInfo() {
        HttpClient.post("https://api.app.example/app/user/info", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
            @Override
            public void onSuccess(HttpResponse response) {
                if (JsonUtil.isValid(response.getData())) {
                    UserStore.saveUser(com.alibaba.fastjson.JSON.parseObject(response.getData(), UserBean.class));
                }
            }

            @Override
            public void onError(int result, String errorMsg) {

            }
        }));
    }

    /**
     * Codes 0 to 5 each send one event pair; any other code sends nothing.
     */
    private void trackTabClick(int code) {
        switch (code) {
            case 0:
                MobclickAgent.onEvent(this, "10001");
                AnalyticsUtils.trackEvent(this, "100001", "点击首页");
                // Only the home tab also reloads its icon view with an animated drawable.
                ImageLoader.load(this, leftTabLayout.getIconView(0), R.drawable.tab_home_anim, 1);
                Log.d("测试数据====", "uploadTabEvent: 点击首页");
                break;
            case 1:
                MobclickAgent.onEvent(this, "10002");
                AnalyticsUtils.trackEvent(this, "100002", "点击出海宝典");
                break;
            case 2:
                MobclickAgent.onEvent(this, "10003");
                AnalyticsUtils.trackEvent(this, "100003", "点击视频");
                break;
            case 3:
                MobclickAgent.onEvent(this, "10004");
                AnalyticsUtils.trackEvent(this, "100004", "点击tiktok工具");
                break;
            case 4:
                MobclickAgent.onEvent(this, "10005");
                AnalyticsUtils.trackEvent(this, "100005", "点击我的");
                break;
            case 5:
                MobclickAgent.onEvent(this, "10007");
                AnalyticsUtils.trackEvent(this, "100007", "点击出海学堂");
                break;
            default:
        }

    }

    private void checkAppUpdate() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // The stored flag defaults to true, so the update request only runs once the flag has been
        // saved as false.
        boolean is_update = sharedPreferences.getBoolean("ISUPDATE_APP", true);
        if (!is_update) {
            try {
                HttpClient.get("https://api.app.example/app/config/update", "", new HttpCallback(new HttpCallback.ApiCallbackListener() {
                    @Override
                    public void onSuccess(HttpResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.getData())) {
                            UpdateBean update = com.alibaba.fastjson.JSON.parseObject(response.getData(), UpdateBean.class);
                            if (update != null) {
                                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                                String skipVersion = sharedPreferences.getString("skip_this_version", "");
                                // A version is skipped when the stored key equals the package
                                // name, an underscore and the server version, e.g. server version
                                // 2.1 is skipped only if the stored value ends in _2.1 after the
                                // package name.
                                String skipFillVersion = AppInfo.getInstance().AppPackageName + "_" + update.getVersion();
                                if (skipVersion.equals(skipFillVersion)) {
                                    return;
                                }
                                // The dialog is posted through the handler so it is shown on the
                                // thread that created it rather than inside the callback.
                                handler.post(() -> new UpdateDialog(MainActivity.this, update, true).show());
                            }
                        }
                    }

                    @Override
                    public void onError(int result, String errorMsg) {

                    }
                }));
            } catch (Throwable t) {
                // A throwable raised while sending the request is only logged, so start-up
                // continues without an update check.
                Log.v("LogHelper", t.getMessage());
            }
        }
    }

    // Ignore system font and display settings so the layout keeps its default scale
    @Override
    public Resources getResources() {
        // This runs on every call, so each resource lookup in the activity, such as the toast
        // text, resets the shared resources to a default configuration.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Supplies the title and the selected and unselected icons.
     */
    public class TabItem implements CustomTabEntity {
        /**
         * The icon fields hold drawable resource ids as passed from setupTabs, returned unchanged
         * by the getters below.
         */
        public String title;
        public int selectedIcon;
        public int unselectedIcon;

        public TabItem(String title, int selectedIcon, int unselectedIcon) {
            this.title = title;
            this.selectedIcon = selectedIcon;
            this.unselectedIcon = unselectedIcon;
        }

        @Override
        public String getTabTitle() {
            return title;
        }

        @Override
        public int getTabSelectedIcon() {
            return selectedIcon;
        }

        @Override
        public int getTabUnselectedIcon() {
            return unselectedIcon;
        }
    }

}
