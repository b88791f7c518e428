/*
 * Hosts a two-page download screen, a downloads list and an offline-pages list, under a toolbar
 * and a tab strip. onCreate reads the night-mode flag and an optional starting page from the
 * launching intent. It then binds views, wires the toolbar, attaches DownloadPagerAdapter to the
 * pager and tabs, and applies the colour theme, in that order because each later step uses views
 * found by bindViews. The night-mode flag is passed down to the adapter, which hands it to each
 * page fragment. Pager scroll state toggles the swipe-back gesture, and setPagingEnabled lets
 * callers freeze both the pager and the tabs.
 */
package com.vs.browser.downloadprovider;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentPagerAdapter;

import app.permission.PermissionUtils;
import app.util.DisplayUtil;
import app.util.StatusBarUtils;
import app.util.TextColorUtils;
import app.service.ServiceLocator;
import download.ui.ColorRes;
import download.ui.DrawableRes;
import download.ui.IdRes;
import download.ui.LayoutIds;
import download.ui.StringIds;
import app.browser.module.download.list.DownloadedFragment;
import app.download.offline.OfflinePageFragment;
import app.browser.main.download.service.PageNavigator;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;
import com.vs.commonview.viewpager.NoScrollViewPager;

/**
 * Acts as its own page-change listener so that scroll state can gate the swipe-back gesture; it
 * registers in setupViewPager and unregisters in onDestroy.
 */
public class DownloadManagerActivity extends BaseSwipeBackActivity implements ViewPager.OnPageChangeListener {

    public View toolbar;
    public TextView titleView;
    public TextView doneView;
    public TabLayout tabLayout;
    public NoScrollViewPager viewPager;

    /**
     * Read from the "nightMode" extra in onCreate, defaulting to false, and passed on to the
     * adapter, the toolbar views, the menu and the permission dialog.
     */
    public boolean nightMode;

    public final void handleIntent(Intent intent) {

    }

    public final void setupViewPager() {
        // The adapter keeps the night-mode value it is built with, so setupViewPager must run
        // after nightMode has been read from the intent.
        pagerAdapter = new DownloadPagerAdapter(getApplicationContext(), getSupportFragmentManager(), nightMode);
        viewPager.setAdapter(pagerAdapter);
        // Once the tab layout is linked to the pager, tab titles come from the adapter's
        // getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setOffscreenPageLimit(3);
    }

    public final void setupToolbar() {
        View.OnClickListener clickListener = this::handleClick;

        titleView.setOnClickListener(clickListener);

        doneView.setVisibility(View.VISIBLE);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the drawable is
        // first sized to a 24dp square.
        Drawable drawable = ContextCompat.getDrawable(applicationContext, DrawableRes.toolbar_more_selector);
        int drawableSize = DisplayUtil.dp2px(applicationContext, 24.0F);
        drawable.setBounds(0, 0, drawableSize, drawableSize);
        doneView.setCompoundDrawables(null, null, drawable, null);
        doneView.setOnClickListener(clickListener);
        // The activated state mirrors night mode, so state-list resources on this view can switch
        // to their night variants.
        doneView.setActivated(nightMode);
    }

    /**
     * Shared by both toolbar views. Tapping the title closes the screen, and tapping the done view
     * opens the menu with the current night-mode flag; clicks on any other view are ignored.
     */
    private void handleClick(View v) {
        if (v == titleView) {
            finish();
        } else if (v == doneView) {
            PageNavigator.openMenu(DownloadManagerActivity.this, nightMode);
        }
    }

    /**
     * Must run before any setup method, since each of them dereferences these fields.
     */
    public final void bindViews() {
        toolbar = findViewById(IdRes.toolbar);
        titleView = (TextView) findViewById(IdRes.title);
        doneView = (TextView) findViewById(IdRes.done);
        tabLayout = (TabLayout) findViewById(IdRes.tablayout);
        viewPager = (NoScrollViewPager) findViewById(IdRes.viewpager);
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_downloadmanager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        nightMode = intent.getBooleanExtra("nightMode", false);
        int openTabIndex = intent.getIntExtra("selectedPage", -1);

        bindViews();
        setupToolbar();
        setupViewPager();
        applyTheme(nightMode);

        // Only indices 0 to 2 move the pager; the -1 default, or any other value, leaves it on its
        // first page.
        if (openTabIndex >= 0 && openTabIndex < 3) {
            viewPager.setCurrentItem(openTabIndex);
        }
        // The initial intent goes through the same handler that onNewIntent uses.
        handleIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that setupViewPager added.
        viewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog appears only when some permission was denied and the request code is 2; other
        // request codes are ignored.
        if (!PermissionUtils.allGranted(grantResults)) {
            if (requestCode == 2) {
                PermissionUtils.showStoragePermissionDialog(this, nightMode);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Empty
    }

    @Override
    public void onPageSelected(int position) {
        // Empty
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Swipe-back is only allowed while the pager is idle
        if (state == 0) {
            setGestureEnabled(true);
        } else {
            setGestureEnabled(false);
        }

    }

    /**
     * Freezes or restores both ways of changing page: swiping, through the pager's scroll flag,
     * and tapping tabs, by disabling each tab view.
     */
    public void setPagingEnabled(boolean enabled) {
        viewPager.setCanScroll(enabled);
        tabLayout.setEnabled(enabled);

        try {
            // The tab layout's first child is expected to be the LinearLayout holding the tab
            // views. If the cast or lookup fails, the exception is printed and only the pager and
            // tab-layout flags have changed.
            LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);
                if (child != null) {
                    child.setEnabled(enabled);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DownloadPagerAdapter pagerAdapter;

    /**
     * Night mode uses fixed night resources. Otherwise a theme from the theme repository applies
     * only when it exists, is not the default and was not added by the user; any other case falls
     * back to the default toolbar and content resources.
     */
    public void applyTheme(boolean nightMode) {
        titleView.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbar.setBackgroundResource(DrawableRes.toolbar_bg_night);
            viewPager.setBackgroundResource(ColorRes.content_bg_night);
            titleView.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarWithColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                viewPager.setBackground(themeInfo.getThemeDrawable(applicationContext));
                int textColor = themeInfo.getDefaultTextColor();
                // A default text colour of 0 leaves the title and tab text colours as they are.
                if (textColor != 0) {
                    titleView.setTextColor(textColor);
                    TextColorUtils.setTextColorRecursive(tabLayout, textColor);
                }
            } else {
                StatusBarUtils.setStatusBarLight(this, false);
                toolbar.setBackgroundResource(DrawableRes.toolbar_bg);
                viewPager.setBackgroundResource(ColorRes.content_bg);
            }
        }
    }

    /**
     * Builds fragments by position, and each page fragment is created with the adapter's
     * night-mode value.
     */
    public static class DownloadPagerAdapter extends FragmentPagerAdapter {

        public final Context context;
        public final boolean nightMode;

        public DownloadPagerAdapter(Context context, FragmentManager fm, boolean nightMode) {
            super(fm);
            this.context = context;
            this.nightMode = nightMode;
        }

        @Override
        public int getCount() {
            // Fixed at two pages: 0 is the download list and 1 is the offline pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 is treated as the offline page, for both the title and the
            // fragment.
            if (position == 0) {
                return context.getString(StringIds.download);
            }
            return context.getString(StringIds.offline_page);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return DownloadedFragment.newInstance(nightMode);
            }
            return OfflinePageFragment.newInstance(nightMode);
        }
    }
}
