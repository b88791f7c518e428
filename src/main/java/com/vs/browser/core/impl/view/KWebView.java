/*
 * Hosts a browser web view made by the core factory as a full-size child of this FrameLayout. One
 * BrowserWebClient serves as both the page client and the chrome client, and it is registered with
 * the shared web settings store. loadUrl sends URLs to that view, or to systemWebView when no
 * browser view exists.
 */
package com.vs.browser.core.impl.view;

import app.core.res.BrowserCore;
import app.browser.webview.listener.BrowserWebView;
import app.settings.prefs.WebSettingsStore;
import app.tab.core.LoadUrlParams;
import app.browser.webclient.BrowserWebClient;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vs.browser.core.androidwebview.AWebView;

public class KWebView extends FrameLayout {
    public Context context;
    public AWebView systemWebView;
    public BrowserWebView webView;
    public BrowserWebClient webClient;

    public KWebView(Context context) {
        this(context, null);
    }

    public KWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KWebView(Context context, AttributeSet attrs,
                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initWebView();
    }

    public final void initWebView() {
        // Runs from the constructor, so webView is set before any loadUrl call; the two false
        // flags go to the factory unchanged.
        webView = BrowserCore.getInstance().getWebViewFactory().createWebView(context, false, false);
        WebSettingsStore webSettings = WebSettingsStore.peekInstance();
        // The cast requires the constructing Context to be an Activity; any other Context throws
        // ClassCastException while the view is being built.
        webClient = new BrowserWebClient((Activity) context, null, webView);
        // Links this view's settings object with its client in the settings store.
        webSettings.addListener(webView.getSettings(), webClient);
        webView.setWebViewClient(webClient);
        webView.setWebViewChromeClient(webClient);
        // The client is told whether the web view supports force dark.
        webClient.setForceDarkSupported(webView.isForceDarkSupported());
        addView(webView.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(new LoadUrlParams(url));
        } else if (systemWebView != null) {
            systemWebView.loadUrl(url);
        }
    }


}
