/*
 * Abstract bottom navigation bar that looks up its buttons once its XML children are inflated,
 * routes taps on them to the current tab or the browser delegate, and reports each handled tap to
 * ReferrerTracker under "bottombar". Theme handling runs through applyCurrentTheme or applyTheme,
 * which pick one of the numbered styles for applyStyle and then restyle the tab-count badge with
 * applyTabCountStyle. The forcedMode flag is written by applyCurrentTheme and read by applyTheme
 * and applyTabCountStyle, so it must be set before those run. The data provider has to be set
 * before any click, long click or load callback, since each reads the current tab from it without
 * a null check.
 */
package com.vs.browser.ui.bottombar;

import androidx.core.content.ContextCompat;

import app.tab.core.Tab;
import app.service.ServiceLocator;
import ui.home.BrowserDelegate;
import app.toolbar.control.ToolbarDataProvider;
import app.analytics.ReferrerTracker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevia.browser.plut.R;
import com.vs.browser.database.ThemeInfo;

/**
 * 底部工具类
 */
public abstract class BaseBottombar extends LinearLayout implements View.OnClickListener,View.OnLongClickListener {

    /**
     * Source of the current tab for clicks and navigation updates; it is dereferenced without a
     * null check, so it must be set through setToolbarDataProvider first.
     */
    public ToolbarDataProvider toolbarDataProvider;
    /**
     * Optional receiver of UI actions; every use is null-checked, so a bar without it still
     * navigates the tab but opens no menu, switcher or search input.
     */
    public BrowserDelegate browserDelegate;
    public Context context;

    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton menuButton;
    public ImageButton homeButton;
    /**
     * Typed as View rather than ImageButton, so it only ever gets listeners and enabled state,
     * never an image.
     */
    public View multitabsButton;
    public TextView tabCountView;

    /**
     * Resolved once in the constructor; applyTabCountStyle chooses among these three colours for
     * the badge text.
     */
    public final int defaultTextColor;
    public final int forcedTextColor;
    public int lightModeTextColor;
    /**
     * Set only by applyCurrentTheme; while true, applyTheme does nothing and the tab-count badge
     * uses its forced background.
     */
    public boolean forcedMode;

    public BaseBottombar(Context context) {
        this(context,null);
    }

    public BaseBottombar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BaseBottombar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Kept so the tab-count animation and badge colours can be loaded later.
        this.context = context;
        defaultTextColor = ContextCompat.getColor(context, R.color.bn);
        forcedTextColor = ContextCompat.getColor(context, R.color.bp);
        lightModeTextColor =ContextCompat.getColor(context, R.color.ih);
    }

    public void onUrlChanged(String url){}

    /**
     * State 2 matches no case in updateNavigationEnabled, so load start leaves the back and
     * forward buttons as they were.
     */
    public void onLoadStart(){
        updateNavigationEnabled(2);
    }

    public void onLoadFinish(){
        // State 3 re-reads canGoBack and canGoForward, so the buttons reflect the history once
        // loading ends.
        updateNavigationEnabled(3);
    }

    public void setTabCount(boolean animate, int tabCount){
        // Needs bindViews to have run; the count is shown as plain decimal text, so 12 becomes
        // "12".
        tabCountView.setText("" + tabCount);
        if (animate) {
            tabCountView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.au));
        }
    }

    /**
     * 设置按钮出发事件
     */
    public void setButtonListeners(){
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        multitabsButton.setOnClickListener(this);
        // Only the menu and multitabs buttons get long-click handling; see onLongClick.
        menuButton.setOnLongClickListener(this);
        multitabsButton.setOnLongClickListener(this);
    }

    /**
     * 初始化按钮
     */
    public void bindViews(){
        // The views come from the inflated child layout; a missing id leaves its field null, and
        // setButtonListeners then throws.
        backButton = (ImageButton) findViewById(R.id.o2);
        forwardButton = (ImageButton) findViewById(R.id.o3);
        menuButton = (ImageButton) findViewById(R.id.o5);
        homeButton = (ImageButton) findViewById(R.id.o4);
        multitabsButton = findViewById(R.id.o6);
        tabCountView = (TextView) findViewById(R.id.o7);
    }

    /**
     * 绑定数据
     * @param tab
     */
    public void bindData(Tab tab){
        // A null tab is ignored, so updateData in a subclass never receives null.
        if(tab != null){
            updateData(tab);
        }
    }

    public abstract void updateData(Tab tab);

    /**
     * Click listeners are removed and the buttons disabled; long-click listeners stay attached,
     * but long clicks are switched off. setButtonListeners puts the click listeners back, and
     * View.setOnClickListener makes a view clickable again, but it does not restore the enabled
     * state.
     */
    public void disableButtons() {
        backButton.setOnClickListener(null);
        forwardButton.setOnClickListener(null);
        menuButton.setOnClickListener(null);
        homeButton.setOnClickListener(null);
        multitabsButton.setOnClickListener(null);
        backButton.setClickable(false);
        backButton.setEnabled(false);
        forwardButton.setClickable(false);
        forwardButton.setEnabled(false);
        menuButton.setClickable(false);
        menuButton.setEnabled(false);
        menuButton.setLongClickable(false);
        homeButton.setClickable(false);
        homeButton.setEnabled(false);
        multitabsButton.setClickable(false);
        multitabsButton.setEnabled(false);
        multitabsButton.setLongClickable(false);
    }

    /**
     * Same null guard and call as bindData.
     */
    public void rebindData(Tab tab){
        if(tab != null){
            updateData(tab);
        }
    }

    public void applyTheme(Tab tab,ThemeInfo info, boolean tabsCountWasChanged){
        // With no tab, or with forced mode set by applyCurrentTheme, the bar is left as it is.
        if (null == tab || forcedMode) {
            return;
        }
        if ((info == null)||(info.isDefault())) {
            return;
        }
        boolean lightMode = info.isLightMode();
        // Only user-added themes restyle here; a built-in non-default theme returns without
        // change, whereas applyCurrentTheme colours the bar from it.
        if (info.getUserAdd()) {
            // Example: a light user theme on the home page gives style 4 and the light badge; any
            // other page falls back to style 1 with a non-light badge.
            if (tab.isHomePage()) {
                applyStyle(lightMode ? 4 : 3);
                applyTabCountStyle(tabsCountWasChanged,lightMode);
            } else {
                applyStyle(1);
                applyTabCountStyle(tabsCountWasChanged,false);
            }
        }
    }

    public void applyCurrentTheme(boolean homePage,boolean forcedMode,boolean tabsCountWasChanged){
        // Stored before any styling because applyTabCountStyle reads forcedMode to choose the
        // badge.
        this.forcedMode = forcedMode;

        if(forcedMode){
            // Forced mode skips the theme lookup; the final applyTabCountStyle call then gives the
            // badge its forced background and colour.
            applyStyle(2);
        }else {
            ThemeInfo info = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if ((info == null)||(info.isDefault())) {
                applyStyle(1);
            }else {
                //用主题背景
                boolean lightMode = info.isLightMode();
                if(info.getUserAdd()){
                    if (homePage) {
                        applyStyle(lightMode ? 4 : 3);
                        applyTabCountStyle(tabsCountWasChanged, lightMode);
                        // Returns so that the non-light badge call at the end does not overwrite
                        // the one just applied.
                        return;
                    }
                    applyStyle(1);
                }else {
                    // Built-in themes colour the bar directly with the theme's bottom bar colour
                    // and the default icons, with no background drawable.
                    setBackgroundColor(info.getBottomlbarColor());
                    backButton.setImageResource(R.drawable.df);
                    forwardButton.setImageResource(R.drawable.dh);
                    menuButton.setImageResource(R.drawable.dl);
                    homeButton.setImageResource(R.drawable.dj);
                }
            }
        }
        applyTabCountStyle(tabsCountWasChanged,false);
    }

    /**
     * 设置样式
     * @param style 1 默认，2 强制，3 主题，4 浅色主题
     */
    public void applyStyle(int style){
// Styles 1 and 3 share icons and differ only in background; 4 keeps the background of 3 with its
// own icon set; 2 changes both. Any other value leaves the bar unchanged.
switch(style){
    case 1:
        setBackgroundResource(R.drawable.bc);
        backButton.setImageResource(R.drawable.df);
        forwardButton.setImageResource(R.drawable.dh);
        menuButton.setImageResource(R.drawable.dl);
        homeButton.setImageResource(R.drawable.dj);
        break;
    case 3:
        setBackgroundResource(R.drawable.at);
        backButton.setImageResource(R.drawable.df);
        forwardButton.setImageResource(R.drawable.dh);
        menuButton.setImageResource(R.drawable.dl);
        homeButton.setImageResource(R.drawable.dj);
        break;
    case 4:
        setBackgroundResource(R.drawable.at);
        backButton.setImageResource(R.mipmap.dh);
        forwardButton.setImageResource(R.mipmap.dn);
        menuButton.setImageResource(R.mipmap.dv);
        homeButton.setImageResource(R.mipmap.dr);
        break;
    case 2:
        setBackgroundResource(R.drawable.bd);
        backButton.setImageResource(R.drawable.dg);
        forwardButton.setImageResource(R.drawable.di);
        menuButton.setImageResource(R.drawable.dm);
        homeButton.setImageResource(R.drawable.dk);
        break;
        }
    }

    public void applyTabCountStyle(boolean incognito, boolean lightMode){
        // Incognito gets its own background and colour whatever the mode.
        if (incognito) {
            tabCountView.setBackgroundResource(R.mipmap.d8);
            tabCountView.setTextColor(ContextCompat.getColor(context, R.color.g5));
        } else {
            // For the background, forcedMode wins over lightMode; for the text colour, lightMode
            // wins over forcedMode. With both true, the badge gets the forced background with
            // lightModeTextColor.
            tabCountView.setBackgroundResource(forcedMode ? R.drawable.bg_tab_count :
                    lightMode ? R.mipmap.db : R.drawable.dn);
            tabCountView.setTextColor(lightMode ? lightModeTextColor :
                    forcedMode ? forcedTextColor : defaultTextColor);
        }
    }

    /**
     * 更新按钮状态
     * @param state
     */
    public void updateNavigationEnabled(int state){
        // Needs the data provider to be set; with no current tab nothing changes.
        Tab tab = toolbarDataProvider.getCurrentTab();
        if(tab == null) return;
        switch (state){
            // Only states 1 and 3 touch the buttons; any other value, such as 2 from onLoadStart,
            // does nothing.
            case 1:
            case 3:
                backButton.setEnabled(tab.canGoBack());   //是否能后退
                forwardButton.setEnabled(tab.canGoForward());  //是否能前进
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // With no current tab the click is dropped and nothing is reported.
        Tab tab = toolbarDataProvider.getCurrentTab();
        String referrerText = null;
        if(tab == null) return;
        switch (v.getId()){
            case R.id.o2:      //backButton
                if(browserDelegate != null)
                    browserDelegate.hideTabSwitcher();
                tab.goBack();
                referrerText ="goback";
                break;
            case R.id.o3:   //forwardButton
                if(browserDelegate != null)
                    browserDelegate.hideTabSwitcher();
                tab.goForward();
                referrerText = "forward";
                break;
            case R.id.o5:    //menuButton
                // Without a delegate nothing opens, but the tap is still reported as "menu".
                if(browserDelegate != null){
                    browserDelegate.hideTabSwitcher();
                    browserDelegate.openMenu();
                }
                referrerText = "menu";
                break;
            case R.id.o4:    //homeButton
                if(browserDelegate != null)
                    browserDelegate.hideTabSwitcher();
                tab.goHome();
                referrerText = "gohome";
                break;
            case R.id.o6:  //multitabsButton
                if(browserDelegate != null)
                    browserDelegate.showTabSwitcher();
                referrerText = "multitabs";
                break;
            // This id and the next two are not bound by bindViews; they fire only if a view with
            // that id is given this listener.
            case R.id.dn:   //停止
                if(browserDelegate != null)
                    browserDelegate.hideTabSwitcher();
                tab.stopLoading();
                referrerText = "stop";
                break;
            case R.id.dh:   //刷新
                if(browserDelegate != null)
                    browserDelegate.hideTabSwitcher();
                tab.reload();
                referrerText = "refresh";
                break;
            case R.id.yx:   //搜索栏
                if(browserDelegate != null){
                    browserDelegate.hideTabSwitcher();
                    // On the home page the search input opens empty; on any other page it opens
                    // with the tab's current URL.
                    browserDelegate.showSearchInput(tab.isHomePage()?"":tab.getUrl());
                }
                referrerText = "search_input";
                break;
            default:
                // Unknown ids return before reporting, so only the cases above are tracked.
                return;
        }
        ReferrerTracker.reportProperty("bottombar", referrerText);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views must be found before the listeners are set, since setButtonListeners dereferences
        // them.
        bindViews();
        setButtonListeners();
    }

    @Override
    public boolean onLongClick(final View v) {
        final Tab tab = toolbarDataProvider.getCurrentTab();
        // Returning false leaves the press unhandled for the system.
        if(tab==null) return false;
        if(browserDelegate != null){
            if(v == menuButton){
                browserDelegate.hideTabSwitcher();
                browserDelegate.showSearchInput(null);
                return true;
            }else if(v == multitabsButton){
                // The delegate's long-click handler runs before the switcher is hidden.
                browserDelegate.onMultiTabsLongClick();
                browserDelegate.hideTabSwitcher();
                return true;
            }
        }
        // Reached when no delegate is set or the view is neither the menu nor the multitabs
        // button.
        return false;
    }

    public void setBrowserDelegate(BrowserDelegate browserDelegate) {
        this.browserDelegate = browserDelegate;
    }

    public void setToolbarDataProvider(ToolbarDataProvider toolbarDataProvider) {
        this.toolbarDataProvider = toolbarDataProvider;
    }
}
