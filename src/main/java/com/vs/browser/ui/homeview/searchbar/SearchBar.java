/*
 * Builds the home-page search bar: it inflates its layout, shows the logo of the search engine
 * named in the UI settings, and routes taps on its three parts. A tap on the bar asks the delegate
 * to open search input. A tap on the QR button starts a scan and reports a referrer event. A tap
 * on the logo opens a dialog listing every engine. Picking an engine there saves the name to the
 * settings, reloads the logo, notifies the delegate and closes the dialog. applyTheme stores the
 * night flag that later picks the dialog's theme.
 */
package com.vs.browser.ui.homeview.searchbar;

import app.core.browser.qrcode.QrCodeScanner;
import app.service.ServiceLocator;
import app.search.engine.SearchEngineProvider;
import ui.home.BrowserDelegate;
import app.analytics.ReferrerTracker;
import app.util.AssetLoader;
import com.calnevia.browser.plut.R;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.vs.browser.dataprovider.searchengine.SearchEngine;
import com.vs.commonview.tintview.TintImageView;

public class SearchBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Set only by applyTheme and read by showSearchEngineChooser to choose a dark or light dialog,
     * so it stays false until applyTheme runs.
     */
    public boolean isNightMode;
    public Context context;
    public View searchBarLayout;
    public View searchEngineLogoLayout;
    public TintImageView searchEngineLogo;

    public ImageButton qrcodeButton;
    public TextView urlBar;

    /**
     * May be null, either before setDelegate or after clearDelegate, so every call through it is
     * null-checked.
     */
    public BrowserDelegate delegate;

    /**
     * Holds the most recently shown chooser dialog so the choose callback can dismiss it; each new
     * chooser overwrites it.
     */
    public MaterialDialog dialog;

    public SearchBar(Context context) {
        this(context,null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.home_searchbar_layout,this);

        searchBarLayout = findViewById(R.id.url_search_bar_layout);
        searchEngineLogoLayout = findViewById(R.id.home_search_engine_logo_layout);
        searchEngineLogo = (TintImageView) findViewById(R.id.search_engine_logo);

        qrcodeButton = (ImageButton) findViewById(R.id.qrcode);
        urlBar = (TextView) findViewById(R.id.url_bar);

        // The constructor already reads the UI settings and search engine list through
        // ServiceLocator, so those services must be ready before this view is inflated.
        updateSearchEngineLogo();

        updateLogoVisibility();

        // All three views share this one listener; onClick tells them apart by comparing
        // references.
        searchEngineLogoLayout.setOnClickListener(this);
        searchBarLayout.setOnClickListener(this);
        qrcodeButton.setOnClickListener(this);
    }

    /**
     * Visibility follows the theme store's home-page logo setting at call time. INVISIBLE keeps the
     * logo's space in the layout.
     */
    public void updateLogoVisibility() {
        boolean show = ServiceLocator.getInstance().getUiSettings().isHomePageLogo();

        searchEngineLogoLayout.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void clearDelegate(){
        delegate = null;
    }

    /**
     * Reloads the logo from the saved setting and notifies the delegate, for when the engine was
     * changed outside this view's chooser.
     */
    public void refresh() {
        updateSearchEngineLogo();
        if(delegate != null){
            delegate.onSearchEngineChanged();
        }
    }

    public final void updateSearchEngineLogo() {
        String name = ServiceLocator.getInstance().getUiSettings().getSearch();
        SearchEngine selectedEngine = ServiceLocator.getInstance().getSearchEngines().findEngineByName(name);
        if(selectedEngine != null) {
            String icon = selectedEngine.getSearchLogo();
            if(icon.startsWith("assets://")) {
                searchEngineLogo.setImageBitmap(AssetLoader.decodeAssetBitmap(context,icon.substring(9)));
            }
        }

    }

    /**
     * Night mode takes precedence over both other flags, and isForceDarkIcon only changes the QR
     * icon in day mode when isHasFileList is true.
     */
    public void applyTheme(boolean isNightMode,boolean isHasFileList,boolean isForceDarkIcon){
        this.isNightMode = isNightMode;
        if(isNightMode){
            searchBarLayout.setBackgroundResource(R.drawable.bg_home_searchbar_shape_night);
            qrcodeButton.setImageResource(R.drawable.qrcode_selector_night);
            urlBar.setTextColor(ContextCompat.getColor(context, R.color.default_text_color));
        } else {
            if(isHasFileList){
                searchBarLayout.setBackgroundResource(R.drawable.bg_home_searchbar_shape_theme);
                qrcodeButton.setImageResource(isForceDarkIcon ? R.drawable.qrcode_selector_white : R.drawable.qrcode_selector_normal);
                urlBar.setTextColor(ContextCompat.getColor(context, R.color.black26));
            } else {
                searchBarLayout.setBackgroundResource(R.drawable.bg_home_searchbar_shape);
                qrcodeButton.setImageResource(R.drawable.qrcode_selector_normal);
                urlBar.setTextColor(ContextCompat.getColor(context, R.color.gray_B9B9B9));
            }

        }
    }

    public final void showSearchEngineChooser() {
        // A dialog needs a live Activity window, so a non-Activity context or a finishing Activity
        // returns without showing anything.
        if(!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }

        try {
            SearchEngineProvider provider = ServiceLocator.getInstance().getSearchEngines();

            SearchEngineChooseView chooseView = new SearchEngineChooseView(context);

            chooseView.setSearchEngineData(provider.getEngines());

            chooseView.setOnChooseListener(new SearchEngineChooseView.OnChooseListener() {
                @Override
                public void onChoose(String name) {
                    // The name is saved first because updateSearchEngineLogo reads the engine back
                    // from the settings.
                    ServiceLocator.getInstance().getUiSettings().setSearch(name);
                    updateSearchEngineLogo();

                    if(delegate != null){
                        delegate.onSearchEngineChanged();
                    }

                    if(dialog != null){
                        dialog.dismiss();
                    }
                }
            });

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            builder.theme(isNightMode?Theme.DARK:Theme.LIGHT);
            builder.customView(chooseView, false);
            builder.cancelable(true);
            dialog = builder.show();
        }catch (Exception e){
            // the chooser is optional; failures while showing it are ignored
        }
    }

    @Override
    public void onClick(View v) {
        if(v == searchBarLayout) {
            if(delegate != null){
                delegate.showSearchInput(null);
            }
        } else if(v == qrcodeButton) {
            QrCodeScanner.startScan((Activity)context);
            ReferrerTracker.reportReferrer("qrcode_click");
        } else if(v == searchEngineLogoLayout) {
            showSearchEngineChooser();
        }
    }

    public void setDelegate(BrowserDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Overrides the color set by applyTheme until applyTheme is called again.
     */
    public void setTextColor(int color){
        urlBar.setTextColor(color);
    }
}
