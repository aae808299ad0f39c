/*
 * Embeds a web page in the container view using AgentWeb, and turns the action bar's left icon
 * into a back button for that page. The web view is built in initWeb only when onHiddenChanged
 * reports the fragment shown, and it is torn down in onDestroyView. It therefore relies on
 * show/hide transactions, and on onViewCreated having already bound the views and the config.
 * getUrl chooses the start page, and the page-start hook compares each load with it to decide
 * whether the back icon shows.
 */
package com.tordabex.home.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tordabex.bean.ConfigBean;
import com.tordabex.base.UserStore;
import com.tordabex.home.Utils.VipUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.toolbox.kf.R;

import per.goweii.actionbarex.common.ActionBarCommon;

public class SeaSchoolFragment extends Fragment {
    private ActionBarCommon actionBar;
    protected AgentWeb agentWeb;
    protected FrameLayout container;
    private ConfigBean config;


    /**
     * Hides the back icon while the start page loads and shows it for any other URL. The match is
     * exact string equality against a fresh getUrl call, so a differently spelled form of the same
     * address shows the icon.
     */
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (getUrl().equals(url)) {
                actionBar.getLeftIconView().setVisibility(View.GONE);
            }else {
                actionBar.getLeftIconView().setVisibility(View.VISIBLE);
            }
        }
    };



    /**
     * Held by getInstance until onDestroy clears it.
     */
    private static SeaSchoolFragment instance;
    public static SeaSchoolFragment getInstance() {
        if (instance == null) {
            instance = new SeaSchoolFragment();
        }
        return instance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
    /**
     * Called only while agentWeb is null. The -1 index adds the web view at the end of container,
     * and STRICT_CHECK is passed as the library's security type.
     */
    private void initWeb() {
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, -1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(getUrl());
        WebSettings webSettings = agentWeb.getWebCreator().getWebView().getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        agentWeb.getWebCreator().getWebView().requestFocus();
        //点击返回
        agentWeb.getWebCreator().getWebView().setOnKeyListener(new View.OnKeyListener() {
           @Override
           public boolean onKey(View v, int keyCode, KeyEvent event) {
               // Consumes only the key-down of back, and only when there is history. Otherwise it
               // returns false and the back press goes on to normal handling.
               if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && agentWeb.getWebCreator().getWebView().canGoBack()) {
                   agentWeb.getWebCreator().getWebView().goBack();
                   return true;
               }
               return false;
           }
       });
    }

    public String getUrl(){
        // Restricted mode with a non-VIP user gets a fixed page. Everyone else gets the config's
        // address, so config must already be set, which onViewCreated does.
        if (VipUtils.isVipRestricted()&& UserStore.getUser().getIsVip() != 1){
            return "https://your-app-id.h5.xiaoeknow.com/p/decorate/page/eyJpZCI6IjM1ODkwMjMifQ";
        }
        return config.getSeaSchoolUrl();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_sea_school, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Nulling the field lets the next onHiddenChanged(false) build a fresh web view for the
        // new view.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
            agentWeb = null;
        }
        super.onDestroyView();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (agentWeb == null)
                initWeb();
        }
    }

    @Override
    public void onPause() {
        // Pause and resume are forwarded only while a web view exists.
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (agentWeb != null)
            agentWeb.getWebLifeCycle().onResume();

        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        config = UserStore.getConfig();
        actionBar = view.findViewById(R.id.action_bar);
        container = view.findViewById(R.id.container);
        actionBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back in the page history; with no history the tap does nothing.
                if (agentWeb !=null&&agentWeb.getWebCreator().getWebView().canGoBack()){
                    agentWeb.getWebCreator().getWebView().goBack();
                }
            }
        });
        // Starts hidden. The page-start hook shows it once the web view leaves the start page.
        actionBar.getLeftIconView().setVisibility(View.GONE);
    }
}
