/*
 * A bottom bar variant that shows the current page URL and an action button that is visible only
 * while a page loads. bindViews looks up the container, URL text and action button;
 * setButtonListeners and disableButtons then wire or clear their clicks, and updateData and
 * onUrlChanged copy tab state into them. applyCurrentTheme chooses among forced mode, the default
 * theme, user-added themes and other themes, and sets the bar style, tab count style, text color,
 * container background and action icon for each. applyTheme re-styles only for user-added,
 * non-default themes while forced mode is off. These fields stay null until bindViews runs, so
 * calling the other methods before it throws a NullPointerException.
 */
package com.vs.browser.ui.bottombar;

import androidx.core.content.ContextCompat;

import app.service.ServiceLocator;
import app.tab.core.Tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnevia.browser.plut.R;
import com.vs.browser.database.ThemeInfo;

public class UrlBottombar3 extends BaseBottombar{


    public ImageButton actionButton;
    public TextView urlText;
    public View containerView;

    public UrlBottombar3(Context context) {
        super(context);
    }

    public UrlBottombar3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the current theme's text color only when that theme exists, is not the default and is
     * not user-added. A stored color of 0 counts as unset, so the method falls back to the color
     * resource.
     */
    private int getThemeTextColor(){
        ThemeInfo DB_themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        if (DB_themeInfo != null && !DB_themeInfo.isDefault() && !DB_themeInfo.getUserAdd()){
            int textColor = DB_themeInfo.getDefaultTextColor();
            if (textColor != 0){
                return textColor;
            }
        }
        return ContextCompat.getColor(context,R.color.bn);

    }


    @Override
    public void onLoadStart() {
        super.onLoadStart();
        // The action button acts as a loading indicator: onLoadStart shows it and onLoadFinish
        // hides it again.
        actionButton.setVisibility(VISIBLE);
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        actionButton.setVisibility(GONE);
    }


    @Override
    public void setButtonListeners() {
        super.setButtonListeners();
        actionButton.setOnClickListener(this);
        urlText.setOnClickListener(this);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        containerView = findViewById(R.id.z4);
        urlText = findViewById(R.id.yx);
        actionButton = findViewById(R.id.dn);
    }

    @Override
    public void disableButtons() {
        super.disableButtons();
        actionButton.setOnClickListener(null);
        urlText.setOnClickListener(null);
        urlText.setClickable(false);
    }

    @Override
    public void applyTheme(Tab tab, ThemeInfo newThemeInfo, boolean override) {
        // Returns without changes while forced mode is on, so forced colors win over a tab-level
        // theme. Null, default and non-user-added themes are also left to applyCurrentTheme.
        if (tab == null || forcedMode || newThemeInfo == null ||
                newThemeInfo.isDefault() ||
                !newThemeInfo.getUserAdd()) {

            return;
        }

        boolean isLightMode = newThemeInfo.isLightMode();

        // Native pages follow the theme's lightness: light gives style 4 and the light text color,
        // dark gives style 3. Web pages always get style 1 and the default text color.
        if (tab.isNativePage()) {
            applyStyle(isLightMode ? 4 : 3);
            applyTabCountStyle(override, isLightMode);
            urlText.setTextColor(isLightMode ? lightModeTextColor : defaultTextColor);
        } else {
            applyStyle(1);
            applyTabCountStyle(override, false);
            urlText.setTextColor(defaultTextColor);
        }
    }


    @Override
    public void applyCurrentTheme(boolean lightMode, boolean forced, boolean adjustWebTheme) {
        // forcedMode is stored before the branch because applyTheme reads it and returns early
        // while it is set.
        forcedMode = forced;
        if (forcedMode) {
            applyStyle(2);
            applyTabCountStyle(adjustWebTheme, false);

            containerView.setBackgroundResource(R.drawable.ba);
            urlText.setTextColor(forcedTextColor);
            actionButton.setImageResource(R.mipmap.e9);
            return;
        }

        ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        // A missing theme is treated the same as the default one, and this branch returns with its
        // own container background.
        if (themeInfo == null || themeInfo.isDefault()) {

            applyStyle(1);
            applyTabCountStyle(adjustWebTheme, false);

            containerView.setBackgroundResource(R.drawable.b_);
            urlText.setTextColor(defaultTextColor);
            return;
        }

        boolean isLightMode = themeInfo.isLightMode();

        // For user-added themes the lightMode argument decides the styling. When it is false, the
        // theme's own lightness is ignored and the bar falls back to style 1.
        if (themeInfo.getUserAdd()) {
            if (lightMode) {
                applyStyle(isLightMode ? 4 : 3);
                applyTabCountStyle(adjustWebTheme, isLightMode);
                urlText.setTextColor(isLightMode ? lightModeTextColor : defaultTextColor);
            } else {
                applyStyle(1);
                applyTabCountStyle(adjustWebTheme, false);
                urlText.setTextColor(defaultTextColor);
            }

        } else {
            // Other non-default themes skip applyStyle and instead set the theme's bottom bar
            // color and fixed icons directly.
            setBackgroundColor(themeInfo.getBottomlbarColor());
            backButton.setImageResource(R.drawable.df);
            forwardButton.setImageResource(R.drawable.dh);
            menuButton.setImageResource(R.drawable.dl);
            homeButton.setImageResource(R.drawable.dj);
            applyTabCountStyle(adjustWebTheme, false);
            urlText.setTextColor(defaultTextColor);
        }

        // Shared tail for both non-default branches; the forced and default paths returned earlier
        // with their own background.
        containerView.setBackgroundResource(R.drawable.bb);
        actionButton.setImageResource(R.mipmap.e8);
    }

    @Override
    public void onUrlChanged(String url) {
        urlText.setText(url);
    }


    @Override
    public void updateData(Tab tab) {
        updateNavigationEnabled(1);
        // tab must be non-null here, since its URL and loading state are read without a check.
        onUrlChanged(tab.getUrl());
        actionButton.setVisibility(tab.isLoading() ? VISIBLE :GONE);
    }
}
