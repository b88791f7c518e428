/*
 * Self-contained bottom navigation bar that inflates its own layout in the constructor, finds its
 * buttons, search field and content area, and registers itself as their click and long-click
 * listener. Taps go to the current tab from the data provider or to the browser delegate, and each
 * handled tap is reported to ReferrerTracker under "bottombar". The data provider must be set
 * before the first tap, while the delegate is optional. setDisplayMode switches between showing
 * the content area and showing only the back button.
 */
package com.vs.browser.ui.bottombar;

import app.tab.core.Tab;
import ui.home.BrowserDelegate;
import app.toolbar.control.ToolbarDataProvider;
import app.analytics.ReferrerTracker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevia.browser.plut.R;

/**
 * 浏览器底部导航栏
 * */
public class Bottombar extends LinearLayout implements View.OnClickListener,View.OnLongClickListener{

    /**
     * Optional; every use is null-checked, so tab actions still work without it.
     */
    public BrowserDelegate browserDelegate;
    /**
     * Dereferenced on every click and long click without a check, so it must be set before the bar
     * can be tapped.
     */
    public ToolbarDataProvider toolbarDataProvider;

    //搜索内容
    public TextView searchInput;
    //停止
    public ImageButton stopButton;
    //刷新
    public ImageButton refreshButton;
    //后退
    public ImageButton backButton;
    //前进
    public ImageButton forwardButton;
    //主页
    public ImageButton homeButton;
    //菜单
    public ImageButton menuButton;
    //打开多标签栏
    public View multitabsButton;
    //内容
    public View contentView;

    public Bottombar(Context context) {
        this(context,null);
    }

    public Bottombar(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public Bottombar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating into this view must come before findViews, since the lookups search the
        // inflated children; the listeners in turn need the found views.
        LayoutInflater.from(context).inflate(R.layout.b4,this);
        findViews();
        setClickListeners();
    }

    /**
     * Final because the constructor calls it; a subclass override would otherwise run before the
     * subclass's fields are initialised.
     */
    public final void setClickListeners(){
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        multitabsButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // The search field works as a button: tapping it opens the search input.
        searchInput.setOnClickListener(this);
        menuButton.setOnLongClickListener(this);
        multitabsButton.setOnLongClickListener(this);
    }

    public final void findViews(){
        contentView = findViewById(R.id.z4);
        searchInput = (TextView) findViewById(R.id.yx);
        refreshButton = (ImageButton) findViewById(R.id.dh);
        stopButton = (ImageButton) findViewById(R.id.dn);
        backButton = (ImageButton) findViewById(R.id.o2);
        forwardButton = (ImageButton) findViewById(R.id.o3);
        menuButton = (ImageButton) findViewById(R.id.o5);
        homeButton = (ImageButton) findViewById(R.id.o4);
        multitabsButton = findViewById(R.id.o6);
        TextView tabCountView = (TextView) findViewById(R.id.o7);
    }

    @Override
    public void onClick(View v) {
        // With no current tab the tap is dropped and nothing is reported.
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
                // The home page gives an empty query; other pages prefill the current URL.
                if(browserDelegate != null){
                    browserDelegate.hideTabSwitcher();
                    browserDelegate.showSearchInput(tab.isHomePage()?"":tab.getUrl());
                }
                referrerText = "search_input";
                break;
            default:
                // Unhandled ids return before reporting.
                return;
        }
        ReferrerTracker.reportProperty("bottombar", referrerText);
    }

    @Override
    public boolean onLongClick(final View v) {
        final Tab tab = toolbarDataProvider.getCurrentTab();
        // False leaves the long press unhandled.
        if(tab==null) return false;
        if(browserDelegate != null){
            if(v == menuButton){
                browserDelegate.hideTabSwitcher();
                // A long press on the menu opens the search input with null rather than a URL or
                // an empty string.
                browserDelegate.showSearchInput(null);
                return true;
            }else if(v == multitabsButton){
                // The delegate handles the long press before the switcher is hidden.
                browserDelegate.onMultiTabsLongClick();
                browserDelegate.hideTabSwitcher();
                return true;
            }
        }
        return false;
    }

    public void setDelegate(BrowserDelegate browserDelegate) {
        this.browserDelegate = browserDelegate;
    }

    public void setToolbarDataProvider(ToolbarDataProvider toolbarDataProvider) {
        this.toolbarDataProvider = toolbarDataProvider;
    }

    /**
     * 设置显示模式
     * */
    public void setDisplayMode(boolean mode){
        // true hides the content area and shows the back button; false does the reverse. All other
        // views keep their visibility.
        contentView.setVisibility(mode?GONE:VISIBLE);
        backButton.setVisibility(mode?VISIBLE:GONE);
    }


}
