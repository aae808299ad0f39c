/*
 * Stand-in for AgentWeb (the library can't be had here): a WebView put into a parent view, with a
 * progress bar on top, an error page shown over it when the main page fails (a tap reloads), and
 * links of other schemes than http(s) kept from loading when asked.
 */
package com.just.agentweb;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class AgentWeb {
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    /** Gives the WebView. */
    public interface WebCreator {
        WebView getWebView();
    }

    /** Passes the host's lifecycle to the WebView. */
    public interface WebLifeCycle {
        void onResume();

        void onPause();

        void onDestroy();
    }

    private final WebView webView;
    private final View errorView;
    private final boolean interceptUnknownUrl;

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment);
    }

    private AgentWeb(AgentBuilder builder) {
        FrameLayout frame = new FrameLayout(builder.fragment.requireContext());
        webView = new WebView(builder.fragment.requireContext());
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        interceptUnknownUrl = builder.interceptUnknownUrl;
        // STRICT_CHECK here turns off file access and mixed content; in AgentWeb it only decides
        // whether JavaScript interface objects are injected on old Android releases.
        if (builder.securityType == SecurityType.STRICT_CHECK) {
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        ProgressBar progress = null;
        if (builder.indicator) {
            progress = new ProgressBar(frame.getContext(), null, android.R.attr.progressBarStyleHorizontal);
            frame.addView(progress, new FrameLayout.LayoutParams(-1, 6));
        }
        ProgressBar bar = progress;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (bar != null) {
                    bar.setProgress(newProgress);
                    bar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
                }
            }
        });
        errorView = builder.errorLayout == 0 ? null : View.inflate(frame.getContext(), builder.errorLayout, null);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
            frame.addView(errorView, new FrameLayout.LayoutParams(-1, -1));
            View reload = builder.errorClickId == -1 ? errorView : errorView.findViewById(builder.errorClickId);
            reload.setOnClickListener(v -> webView.reload());
        }
        WebViewClient client = builder.client != null ? builder.client : new WebViewClient();
        client.agentWeb = this;
        webView.setWebViewClient(client);
        builder.parent.addView(frame, builder.index, builder.params);
    }

    /** Called by WebViewClient: whether the link is kept from loading. */
    boolean intercepts(String url) {
        return interceptUnknownUrl && !url.startsWith("http://") && !url.startsWith("https://");
    }

    /** Called by WebViewClient when the main page starts loading or fails. */
    void showError(boolean failed) {
        if (errorView != null) {
            errorView.setVisibility(failed ? View.VISIBLE : View.GONE);
        }
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
            }

            @Override
            public void onPause() {
                webView.onPause();
            }

            @Override
            public void onDestroy() {
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.destroy();
            }
        };
    }

    /** Collects the settings; createAgentWeb().ready().go(url) builds the page and loads url. */
    public static class AgentBuilder {
        private final Fragment fragment;
        private ViewGroup parent;
        private int index;
        private ViewGroup.LayoutParams params;
        private boolean indicator;
        private SecurityType securityType = SecurityType.DEFAULT_CHECK;
        private WebViewClient client;
        private int errorLayout;
        private int errorClickId;
        private boolean interceptUnknownUrl;

        AgentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.index = index;
            this.params = params;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            this.client = client;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layout, int clickId) {
            errorLayout = layout;
            errorClickId = clickId;
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public AgentBuilder createAgentWeb() {
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            AgentWeb agentWeb = new AgentWeb(this);
            agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
