/*
 * Bottom bar with an address text and an action button added to the base navigation buttons. The
 * action button is shown while a page loads and hidden when loading finishes. applyCurrentTheme
 * stores `forcedMode` and picks a style, tab-count style, container background and text color from
 * the forced flag and the repository's current theme. applyTheme reads that stored flag, so it has
 * effect only after applyCurrentTheme has left forced mode off.
 */
package com.vs.browser.ui.bottombar;

import androidx.core.content.ContextCompat;

import app.tab.core.Tab;
import app.service.ServiceLocator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnevia.browser.plut.R;
import com.vs.browser.database.ThemeInfo;

public class UrlBottombar1 extends BaseBottombar {

    /**
     * Its background switches between three drawables: one for forced mode, one for the default
     * theme, and one for any other theme.
     */
    public View container;
    public ImageButton actionButton;
    public TextView titleView;

    public UrlBottombar1(Context context) {
        super(context);
    }

    public UrlBottombar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the theme's own text color only for a non-default theme that is not user-added and
     * whose color is nonzero; every other case, including a null theme, falls back to the color
     * resource.
     */
    private int getThemeTextColor() {
        // 获取当前主题信息
        ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
    
        if (theme != null && !theme.isDefault() && !theme.getUserAdd()) {
            int textColor = theme.getDefaultTextColor();
            if (textColor != 0) {
                // 返回主题的颜色
                return textColor;
            }
        }
    
        // 默认颜色资源
        return ContextCompat.getColor(context, R.color.bn);
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
        // The base handling runs first, and then the action button becomes visible for the whole
        // load; onLoadFinish reverses this.
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        actionButton.setVisibility(View.GONE);
    }

    @Override
    public void setButtonListeners() {
        super.setButtonListeners();
        // The bar itself is the click listener for both views, so clicks are routed through the
        // same handler as the base buttons.
        actionButton.setOnClickListener(this);
        titleView.setOnClickListener(this);      // 地址栏
    }

    @Override
    public void bindViews() {
        super.bindViews();
        container = findViewById(R.id.z4);       // 地址栏容器
        titleView = findViewById(R.id.yx);      // 地址栏文本
        actionButton = findViewById(R.id.dn);
    }

    @Override
    public void disableButtons() {
        super.disableButtons();
        actionButton.setOnClickListener(null);
        titleView.setOnClickListener(null);
        // Clearing the listener alone is not enough; clickability is also turned off so the text
        // stops reacting to touch.
        titleView.setClickable(false);
    }

    @Override
    public void applyTheme(Tab tab, ThemeInfo theme, boolean isDarkMode) {
        // Acts only for a user-added, non-default theme with a tab and outside forced mode.
        // forcedMode is the value stored by the last applyCurrentTheme.
        if (tab == null || forcedMode || theme == null || theme.isDefault() || !theme.getUserAdd()) return;
        final boolean isLight = theme.isLightMode();
        if (tab.isHomePage()) {
            // 按主题明暗选择样式
            applyStyle(isLight ? 4 : 3);
            applyTabCountStyle(isDarkMode, isLight);
            // Example: a user-added light theme on the home page gives style 4, a light tab-count
            // style and `lightModeTextColor`; a dark one gives style 3 and `defaultTextColor`.
            titleView.setTextColor(isLight ? lightModeTextColor : defaultTextColor);
        } else {
            // 使用普通样式
            applyStyle(1);
            applyTabCountStyle(isDarkMode, false);
            titleView.setTextColor(defaultTextColor);
        }
    }

    @Override
    public void applyCurrentTheme(boolean showNavigation, boolean isForcedMode, boolean isNight) {
        // Stored before branching, so a later applyTheme call sees this value even when this
        // method returns early below.
        this.forcedMode = isForcedMode;

        if (isForcedMode) {
            applyStyle(2);
            applyTabCountStyle(isNight, false);
            container.setBackgroundResource(R.drawable.ba);
            titleView.setTextColor(forcedTextColor);
            actionButton.setImageResource(R.mipmap.e9);
        } else {
            final ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            // A null or default theme returns here, so the container gets its own drawable and the
            // action button icon is left as it was.
            if (theme == null || theme.isDefault()) {
                applyStyle(1);
                applyTabCountStyle(isNight, false);
                container.setBackgroundResource(R.drawable.b_);
                titleView.setTextColor(defaultTextColor);
                return;
            }

            final boolean isLight = theme.isLightMode();
            
            if (theme.getUserAdd()) {
                // For example, with a user-added dark theme and showNavigation false, the bar gets
                // style 1, a non-light tab count and the default text color.
                if (showNavigation) {
                    applyStyle(isLight ? 4 : 3);
                    applyTabCountStyle(isNight, isLight);
                    titleView.setTextColor(isLight ? lightModeTextColor : defaultTextColor);
                } else {
                    applyStyle(1);
                    applyTabCountStyle(isNight, false);
                    titleView.setTextColor(defaultTextColor);
                }
            } else {
                // Themes that are not user-added skip applyStyle and instead set the bar color and
                // the four button icons directly.
                setBackgroundColor(theme.getBottomlbarColor());
                backButton.setImageResource(R.drawable.df);
                forwardButton.setImageResource(R.drawable.dh);
                menuButton.setImageResource(R.drawable.dl);
                homeButton.setImageResource(R.drawable.dj);
                applyTabCountStyle(isNight, false);
                titleView.setTextColor(defaultTextColor);
            }

            // Reached by both non-default branches, user-added or not, giving them a shared
            // container background and action icon.
            container.setBackgroundResource(R.drawable.bb);
            actionButton.setImageResource(R.mipmap.e8);

        }
    }

    @Override
    public void onUrlChanged(final String url) {
        titleView.setText(url);
    }

    @Override
    public void updateData(Tab tab) {
        // The tab must be non-null, because its display URL and loading state are read directly.
        updateNavigationEnabled(1);
        onUrlChanged(tab.getDisplayUrl());
        // 加载中时显示按钮
        final boolean isLoading = tab.isLoading();

        // This brings the action button in line with the tab's current load state, in case a start
        // or finish callback was missed while the bar was hidden.
        actionButton.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

}
