/*
 * Hosts the home page content. It inflates its layout into itself, binds a search bar and a
 * website view, and inflates a most-visited view from a ViewStub only when the UI setting enables
 * cards. The browser delegate is handed to each child and cleared in onDestroy. Because the
 * most-visited view may not exist yet, every use of it is null-checked. setNightMode picks colours
 * from night mode, the default theme, or a custom theme taken from the theme repository.
 */
package com.vs.browser.ui.homeview;

import app.home.module.res.Colors;
import app.home.module.res.Ids;
import app.home.module.res.Layouts;
import app.service.ServiceLocator;
import ui.home.BrowserDelegate;
import ui.home.HomePage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.vs.browser.database.ThemeInfo;
import com.vs.browser.ui.homeview.mostvisit.MostVisitView;
import com.vs.browser.ui.homeview.searchbar.SearchBar;
import com.vs.browser.ui.homeview.website.WebsiteView;

/**
 * 主页View
 */
public class HomeView extends LinearLayout implements HomePage {

    public SearchBar searchBar;
    public WebsiteView websiteView;
    public MostVisitView mostVisitView;
    public ViewStub mostVisitStub;
    public BrowserDelegate browserDelegate;
    public Context appContext;

    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        // Colour lookups in setNightMode use this application context.
        appContext = context.getApplicationContext();
        LayoutInflater.from(context).inflate(Layouts.view_home, this);
        bindViews();
        // Runs before any delegate is set, so a most-visited view inflated here gets a null
        // delegate until setBrowserDelegate is called.
        updateMostVisitVisibility();
        initListeners();
    }

    public final void bindViews() {
        searchBar = findViewById(Ids.search_bar);
        websiteView = (WebsiteView) findViewById(Ids.website_view);
        mostVisitStub = (ViewStub) findViewById(Ids.mostvisit_view_stub);
    }

    public final void initListeners() {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setBrowserDelegate(BrowserDelegate delegate) {
        browserDelegate = delegate;
        searchBar.setDelegate(delegate);
        websiteView.setDelegate(delegate);
        // If the most-visited view is inflated later, updateMostVisitVisibility passes it the
        // stored delegate.
        if (mostVisitView != null) {
            mostVisitView.setDelegate(delegate);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the delegate from each child and drops the stored one; a most-visited view that
        // was never inflated has nothing to release.
        websiteView.clearDelegate();
        searchBar.clearDelegate();
        if (mostVisitView != null) {
            mostVisitView.releaseDelegate();
        }
        browserDelegate = null;
    }

    @Override
    public void refreshSearchEngine() {
        searchBar.refresh();
    }

    @Override
    public boolean isEditMode() {
        return websiteView.isEditMode();
    }

    @Override
    public void exitEditMode() {

    }

    @Override
    public void setEditMode(boolean editMode) {
        websiteView.setEditMode(editMode);
    }

    @Override
    public void onSettingChanged(int event) {
        // Event 262 re-checks the most-visited setting and 273 updates the search bar logo; other
        // events are ignored.
        switch (event) {
            case 262: {
                updateMostVisitVisibility();
                break;
            }
            case 273: {
                searchBar.updateLogoVisibility();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        // Each resume refreshes the website list and, when it exists, reloads the most-visited
        // data.
        websiteView.refresh();
        if (mostVisitView != null) mostVisitView.loadData();
    }

    @Override
    public void setNightMode(boolean isNightMode) {
        // Night mode ignores the current theme and uses the night text colour.
        if (isNightMode) {
            searchBar.applyTheme(true, false, false);
            if (mostVisitView != null) {
                mostVisitView.setNightMode(isNightMode, false);
            }
            int textColor = androidx.core.content.ContextCompat.getColor(appContext, Colors.default_text_color_night);
            searchBar.setTextColor(textColor);
            websiteView.setTextColor(textColor);
            if (mostVisitView != null) {
                mostVisitView.setTextColor(textColor);
            }

        } else {
            ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            // A missing or default theme uses the plain day colours. A custom theme passes its
            // light-mode flag to the search bar and the most-visited view.
            if (theme == null || theme.isDefault()) {
                searchBar.applyTheme(false, false, false);
                if (mostVisitView != null) {
                    mostVisitView.setNightMode(isNightMode, false);
                }
                int textColor = androidx.core.content.ContextCompat.getColor(appContext, Colors.default_text_color);
                searchBar.setTextColor(textColor);
                websiteView.setTextColor(textColor);
                if (mostVisitView != null) {
                    mostVisitView.setTextColor(textColor);
                }
            } else {
                boolean isLightMode = theme.isLightMode();
                searchBar.applyTheme(false, true, isLightMode);
                if (mostVisitView != null) {
                    mostVisitView.setNightMode(isNightMode, isLightMode);
                }
                int textColor = theme.getDefaultTextColor();
                // A theme text colour of 0 is treated as unset and falls back to the default day
                // colour.
                if (textColor == 0) {
                    textColor = androidx.core.content.ContextCompat.getColor(appContext, Colors.default_text_color);
                }
                searchBar.setTextColor(textColor);
                websiteView.setTextColor(textColor);
                if (mostVisitView != null) {
                    mostVisitView.setTextColor(textColor);
                }
            }
        }
    }

    public final void updateMostVisitVisibility() {
        // A ViewStub inflates only once, so the view is inflated on the first enable and only
        // shown or hidden afterwards. With the setting off and nothing inflated, nothing happens.
        if (ServiceLocator.getInstance().getUiSettings().isCardMostVisit()) {
            if (mostVisitView == null) {
                mostVisitView = (MostVisitView) mostVisitStub.inflate();
                mostVisitView.setDelegate(browserDelegate);
            } else {
                mostVisitView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mostVisitView == null) {
                return;
            }
            mostVisitView.setVisibility(View.GONE);
        }
    }
}
