/*
 * Hosts six bottom-bar variants and keeps exactly one visible. Each variant sits behind a ViewStub
 * and is inflated the first time its show method runs. On first inflation a variant receives the
 * stored data provider and delegate. Every show call hides all inflated bars, then makes the
 * chosen one `currentBottombar`, then themes it and fills it from the current tab. The public
 * page, tab, theme and loading methods all forward to `currentBottombar` and do nothing until a
 * show method has run. The flags `isFullscreen` and `forcedMode` are cached here so that a bar
 * shown later is themed with the latest values.
 */
package com.vs.browser.ui.bottombar;

import app.core.res.BrowserCore;
import app.tab.core.Tab;
import app.service.ServiceLocator;
import ui.home.BrowserDelegate;
import app.toolbar.control.ToolbarDataProvider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.calnevia.browser.plut.R;
import com.vs.browser.database.ThemeInfo;

public class MultiBottombar extends LinearLayout {

    // 6 套底栏控件
    public StandardBottombar1 standardBottombar1;
    public StandardBottombar2 standardBottombar2;
    public StandardBottombar3 standardBottombar3;
    public UrlBottombar1 urlBottombar1;
    public UrlBottombar2 urlBottombar2;
    public UrlBottombar3 urlBottombar3;

    // 用 ViewStub 延迟加载
    public ViewStub standardBottombar1Stub;
    public ViewStub standardBottombar2Stub;
    public ViewStub standardBottombar3Stub;
    public ViewStub urlBottombar1Stub;
    public ViewStub urlBottombar2Stub;
    public ViewStub urlBottombar3Stub;

    // 当前激活的 bottombar
    public BaseBottombar currentBottombar;

    // 外部依赖
    public ToolbarDataProvider toolbarDataProvider;
    /**
     * Read only when a bar is first inflated, so it must be set before the first show call for a
     * bar to receive it; bars inflated earlier keep the delegate they were given.
     */
    public BrowserDelegate browserDelegate;

    // 当前主题状态
    public boolean isFullscreen;
    /**
     * Overwritten both by updateState and by setTabCountStyle (with the incognito flag), so the
     * show methods and applyTheme pass whichever of the two ran last.
     */
    public boolean forcedMode;

    public MultiBottombar(Context context) {
        this(context, null);
    }

    public MultiBottombar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiBottombar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stubs exist only after this layout is attached, which is why findViews must come
        // after the inflate call.
        LayoutInflater.from(context).inflate(R.layout.fc, this);
        findViews();
    }

    /**
     * Looks up the stubs once. A ViewStub removes itself from the hierarchy when inflated and
     * cannot be inflated a second time, so each show method guards its inflate call with a null
     * check on the bar field.
     */
    public final void findViews() {
        standardBottombar1Stub = findViewById(R.id.ct);
        standardBottombar2Stub = findViewById(R.id.cx);
        standardBottombar3Stub = findViewById(R.id.d1);
        urlBottombar1Stub = findViewById(R.id.da);
        urlBottombar2Stub = findViewById(R.id.db);
        urlBottombar3Stub = findViewById(R.id.dc);
    }

    /**
     * 显示指定的 bottombar
     * @param style 0-Standard1, 1-Standard2, 2-Standard3, 3-UrlBar1, 4-UrlBar2, 5-UrlBar3
     */
    public void showBottombar(int style) {
        // Style values outside 0..5 fall through to the first standard bar; for example, a style
        // of 7 or -1 gives the same result as 0.
        switch (style) {
            case 0:
                showStandardBottombar1();
                break;
            case 1:
                showStandardBottombar2();
                break;
            case 2:
                showStandardBottombar3();
                break;
            case 3:
                showUrlBottombar1();
                break;
            case 4:
                showUrlBottombar2();
                break;
            case 5:
                showUrlBottombar3();
                break;
            default:
                showStandardBottombar1(); // 默认显示第一个 Standard
                break;
        }
    }

    /**
     * 通知当前 bottombar 加载结束
     */
    public void onLoadFinish() {
        // Stays a no-op until some show method has set `currentBottombar`; the same guard applies
        // to every forwarding method below.
        if (currentBottombar != null) {
            currentBottombar.onLoadFinish();
        }
    }

    /**
     * 隐藏所有 bottombar
     */
    public final void hideAllBottombars() {
        // Bars that were never shown are still null because their stubs have not been inflated, so
        // each one is checked before it is hidden.
        if (standardBottombar1 != null) standardBottombar1.setVisibility(View.GONE);
        if (standardBottombar2 != null) standardBottombar2.setVisibility(View.GONE);
        if (standardBottombar3 != null) standardBottombar3.setVisibility(View.GONE);
        if (urlBottombar1 != null) urlBottombar1.setVisibility(View.GONE);
        if (urlBottombar2 != null) urlBottombar2.setVisibility(View.GONE);
        if (urlBottombar3 != null) urlBottombar3.setVisibility(View.GONE);
    }

    // ======================== Standard Bottombars ========================

    public final void showStandardBottombar1() {
        // Hiding first means that switching from any bar to this one leaves only this bar visible.
        hideAllBottombars();

        if (standardBottombar1 == null) {
            // The cast depends on the stub's layout having a StandardBottombar1 as its root; a
            // different root class would throw ClassCastException here.
            standardBottombar1 = (StandardBottombar1) standardBottombar1Stub.inflate();
            // Dependencies are handed over only on first inflation; later calls to
            // setToolbarDataProvider reach only whichever bar is current at that moment.
            standardBottombar1.setToolbarDataProvider(toolbarDataProvider);
            standardBottombar1.setBrowserDelegate(browserDelegate);
        }

        standardBottombar1.setVisibility(View.VISIBLE);
        // This must be assigned before applyPage and setTabCount, because both of them forward to
        // `currentBottombar` and would otherwise update the previously shown bar or nothing at
        // all.
        currentBottombar = standardBottombar1;

        // 初始化状态
        final Tab tab = toolbarDataProvider != null ? toolbarDataProvider.getCurrentTab() : null;
        // With no provider or no tab the flag defaults to true; otherwise it equals
        // `isHomePage()`. For example, a tab on the home page yields true and any other page
        // yields false.
        final boolean showForward = tab != null ? tab.isHomePage() : true;
        // This variant is given only applyCurrentTheme; the other five show methods also call
        // applyTheme with the repository's current theme first.
        standardBottombar1.applyCurrentTheme(showForward, isFullscreen, forcedMode);
        // When there is no tab, the bar keeps whatever data and count it had before, and only the
        // theme flags are refreshed.
        if (tab != null) {
            applyPage(tab);
            // The tab count is always set without the count animation.
            setTabCount(false, BrowserCore.getInstance().getTabManager().getTabCount());
        }
    }

    public final void showStandardBottombar2() {
        hideAllBottombars();

        if (standardBottombar2 == null) {
            standardBottombar2 = (StandardBottombar2) standardBottombar2Stub.inflate();
            standardBottombar2.setToolbarDataProvider(toolbarDataProvider);
            standardBottombar2.setBrowserDelegate(browserDelegate);
        }

        standardBottombar2.setVisibility(View.VISIBLE);
        currentBottombar = standardBottombar2;

        // 初始化状态
        final Tab tab = toolbarDataProvider != null ? toolbarDataProvider.getCurrentTab() : null;
        final boolean showForward = tab != null ? tab.isHomePage() : true;
        // The repository may return null; the URL bars' applyTheme returns early on a null theme,
        // so passing it on is tolerated there.
        final ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        // applyTheme runs before applyCurrentTheme, so where both restyle the same views the
        // second call's style is the one left on screen.
        standardBottombar2.applyTheme(tab, theme, forcedMode);
        standardBottombar2.applyCurrentTheme(showForward, isFullscreen, forcedMode);
        if (tab != null) {
            applyPage(tab);
            setTabCount(false, BrowserCore.getInstance().getTabManager().getTabCount());
        }
    }

    public final void showStandardBottombar3() {
        hideAllBottombars();

        if (standardBottombar3 == null) {
            standardBottombar3 = (StandardBottombar3) standardBottombar3Stub.inflate();
            standardBottombar3.setToolbarDataProvider(toolbarDataProvider);
            standardBottombar3.setBrowserDelegate(browserDelegate);
        }

        standardBottombar3.setVisibility(View.VISIBLE);
        currentBottombar = standardBottombar3;

        // 初始化状态
        final Tab tab = toolbarDataProvider != null ? toolbarDataProvider.getCurrentTab() : null;
        final boolean showForward = tab != null ? tab.isHomePage() : true;
        final ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        standardBottombar3.applyTheme(tab, theme, forcedMode);
        standardBottombar3.applyCurrentTheme(showForward, isFullscreen, forcedMode);
        if (tab != null) {
            applyPage(tab);
            setTabCount(false, BrowserCore.getInstance().getTabManager().getTabCount());
        }
    }

    // ======================== URL Bottombars ========================

    public final void showUrlBottombar1() {
        // Same sequence as the standard bars: hide all, inflate once, mark as current, apply the
        // theme from the repository and then the cached flags, and finally bind the tab and its
        // count.
        hideAllBottombars();

        if (urlBottombar1 == null) {
            urlBottombar1 = (UrlBottombar1) urlBottombar1Stub.inflate();
            urlBottombar1.setToolbarDataProvider(toolbarDataProvider);
            urlBottombar1.setBrowserDelegate(browserDelegate);
        }

        urlBottombar1.setVisibility(View.VISIBLE);
        currentBottombar = urlBottombar1;

        // 初始化状态
        final Tab tab = toolbarDataProvider != null ? toolbarDataProvider.getCurrentTab() : null;
        final boolean showForward = tab != null ? tab.isHomePage() : true;
        final ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        urlBottombar1.applyTheme(tab, theme, forcedMode);
        urlBottombar1.applyCurrentTheme(showForward, isFullscreen, forcedMode);
        if (tab != null) {
            applyPage(tab);
            setTabCount(false, BrowserCore.getInstance().getTabManager().getTabCount());
        }
    }

    public final void showUrlBottombar2() {
        hideAllBottombars();

        if (urlBottombar2 == null) {
            urlBottombar2 = (UrlBottombar2) urlBottombar2Stub.inflate();
            urlBottombar2.setToolbarDataProvider(toolbarDataProvider);
            urlBottombar2.setBrowserDelegate(browserDelegate);
        }

        urlBottombar2.setVisibility(View.VISIBLE);
        currentBottombar = urlBottombar2;

        // 初始化状态
        final Tab tab = toolbarDataProvider != null ? toolbarDataProvider.getCurrentTab() : null;
        final boolean showForward = tab != null ? tab.isHomePage() : true;
        final ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        urlBottombar2.applyTheme(tab, theme, forcedMode);
        urlBottombar2.applyCurrentTheme(showForward, isFullscreen, forcedMode);
        if (tab != null) {
            applyPage(tab);
            setTabCount(false, BrowserCore.getInstance().getTabManager().getTabCount());
        }
    }

    public final void showUrlBottombar3() {
        hideAllBottombars();

        if (urlBottombar3 == null) {
            urlBottombar3 = (UrlBottombar3) urlBottombar3Stub.inflate();
            urlBottombar3.setToolbarDataProvider(toolbarDataProvider);
            urlBottombar3.setBrowserDelegate(browserDelegate);
        }

        urlBottombar3.setVisibility(View.VISIBLE);
        currentBottombar = urlBottombar3;

        // 初始化状态
        final Tab tab = toolbarDataProvider != null ? toolbarDataProvider.getCurrentTab() : null;
        final boolean showForward = tab != null ? tab.isHomePage() : true;
        final ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        urlBottombar3.applyTheme(tab, theme, forcedMode);
        urlBottombar3.applyCurrentTheme(showForward, isFullscreen, forcedMode);
        if (tab != null) {
            applyPage(tab);
            setTabCount(false, BrowserCore.getInstance().getTabManager().getTabCount());
        }
    }

    // ======================== 对外接口方法 ========================

    /**
     * 绑定当前 Tab 的数据
     */
    public void applyPage(Tab tab) {
        // bindData is run on the current bar only, so a bar that was hidden earlier shows stale
        // data until it is displayed again through its show method.
        if (currentBottombar != null) {
            currentBottombar.bindData(tab);
        }
    }

    /**
     * Tab 状态变化
     */
    public void applyTabState(Tab tab) {
        if (currentBottombar != null) {
            // Forwards to rebindData instead of bindData; a call made before any bar is shown is
            // dropped rather than queued.
            currentBottombar.rebindData(tab);
        }
    }

    /**
     * 更新底栏状态
     */
    public void updateState(boolean canGoForward, boolean isFullscreen, boolean isForcedMode) {
        // The flags are stored even when no bar exists yet, so the next show method uses them.
        this.isFullscreen = isFullscreen;
        this.forcedMode = isForcedMode;

        if (currentBottombar != null) {
            // The arguments are positional; UrlBottombar1 and UrlBottombar2 receive them as
            // showNavigation, isForcedMode and isNight.
            currentBottombar.applyCurrentTheme(canGoForward, isFullscreen, isForcedMode);
        }
    }

    /**
     * 主题变化
     */
    public void applyTheme(Tab tab, ThemeInfo theme) {
        if (currentBottombar != null) {
            // The third argument is the cached `forcedMode`, which the URL bars name `isDarkMode`
            // and pass on to applyTabCountStyle.
            currentBottombar.applyTheme(tab, theme, forcedMode);
        }
    }

    /**
     * 通知当前 bottombar 开始加载
     */
    public void onLoadStart() {
        if (currentBottombar != null) {
            currentBottombar.onLoadStart();
        }
    }

    /**
     * 更新标签计数样式
     */
    public void setTabCountStyle(boolean incognito, boolean lightMode) {
        // This replaces the cached `forcedMode` with the incognito flag, which affects the next
        // show call and the next applyTheme call.
        this.forcedMode = incognito;
        if (currentBottombar != null) {
            currentBottombar.applyTabCountStyle(incognito, lightMode);
        }
    }

    /**
     * 设置地址栏文字
     */
    public void setTitle(String title) {
        if (currentBottombar != null) {
            // The string goes to onUrlChanged; in the URL bars that sets the address text.
            currentBottombar.onUrlChanged(title);
        }
    }

    /**
     * 更新 tab 数量
     */
    public void setTabCount(boolean animate, int tabCount) {
        if (currentBottombar != null) {
            // The count is not stored here, so a bar shown later gets its count from the tab
            // manager inside its show method instead.
            currentBottombar.setTabCount(animate, tabCount);
        }
    }

    /**
     * 设置浏览器回调
     */
    public void setBrowserDelegate(BrowserDelegate delegate) {
        this.browserDelegate = delegate;
    }

    /**
     * 数据提供者
     */
    public void setToolbarDataProvider(ToolbarDataProvider toolBarDataProvider) {
        // Reaches only the current bar; a bar that has not been inflated yet picks up this value
        // when it is first shown.
        this.toolbarDataProvider = toolBarDataProvider;
        if (currentBottombar != null) {
            currentBottombar.setToolbarDataProvider(toolBarDataProvider);
        }
    }
}
