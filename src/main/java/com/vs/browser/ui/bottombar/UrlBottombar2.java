/*
 * URL-style bottom bar that shows the page address and a load-time action button next to the
 * inherited navigation buttons. Loading callbacks show and hide the action button.
 * applyCurrentTheme records the forced flag and chooses styles, colors and drawables from that
 * flag and the current theme in the repository. applyTheme acts only when that recorded flag is
 * off, so the order in which the two calls arrive decides what ends up on screen.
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

public class UrlBottombar2 extends BaseBottombar {

    /**
     * This holds the address text; in applyCurrentTheme its background drawable marks forced,
     * default or other theming.
     */
    public View container;
    public ImageButton actionButton;
    public TextView titleView;

    public UrlBottombar2(Context context) {
        super(context);
    }

    public UrlBottombar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The theme's default text color is used only when the theme is present, not default, not
     * user-added and the color is not 0; otherwise the color comes from the resource.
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
        // The action button is visible from load start until onLoadFinish hides it again.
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
        actionButton.setOnClickListener(this);
        // Both the action button and the address text report clicks to this bar, which acts as
        // their listener.
        titleView.setOnClickListener(this);      // 地址栏
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // These IDs must exist in this bar's layout; a missing view would leave the field null and
        // fail when listeners or themes are applied.
        container = findViewById(R.id.z4);       // 地址栏容器
        titleView = findViewById(R.id.yx);      // 地址栏文本
        actionButton = findViewById(R.id.dn);
    }

    @Override
    public void disableButtons() {
        super.disableButtons();
        actionButton.setOnClickListener(null);
        titleView.setOnClickListener(null);
        // The address text also becomes unclickable, not merely listener-free.
        titleView.setClickable(false);
    }

    @Override
    public void applyTheme(Tab tab, ThemeInfo theme, boolean isDarkMode) {
        // Does nothing unless there is a tab and the theme is user-added and non-default, and the
        // forcedMode stored by the last applyCurrentTheme is off.
        if (tab == null || forcedMode || theme == null || theme.isDefault() || !theme.getUserAdd()) return;
        final boolean isLight = theme.isLightMode();
        if (tab.isHomePage()) {
            // 按主题明暗选择样式
            applyStyle(isLight ? 4 : 3);
            applyTabCountStyle(isDarkMode, isLight);
            // A light user-added theme on the home page selects style 4 and `lightModeTextColor`;
            // a dark one selects style 3 with `defaultTextColor`.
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
        // Recorded first, so applyTheme can read the flag even though the default-theme branch
        // returns early.
        this.forcedMode = isForcedMode;

        if (isForcedMode) {
            applyStyle(2);
            applyTabCountStyle(isNight, false);
            container.setBackgroundResource(R.drawable.ba);
            titleView.setTextColor(forcedTextColor);
            actionButton.setImageResource(R.mipmap.e9);
        } else {
            final ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            // On this early return the action button keeps its previous icon, and only the
            // container and text are restyled.
            if (theme == null || theme.isDefault()) {
                applyStyle(1);
                applyTabCountStyle(isNight, false);
                container.setBackgroundResource(R.drawable.b_);
                titleView.setTextColor(defaultTextColor);
                return;
            }

            final boolean isLight = theme.isLightMode();
            
            if (theme.getUserAdd()) {
                // showNavigation only matters for user-added themes; for example, a user-added
                // light theme with the flag true gives style 4, and with the flag false gives
                // style 1.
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
                // Non-user-added themes color the bar from the theme and swap the four navigation
                // icons instead of calling applyStyle.
                setBackgroundColor(theme.getBottomlbarColor());
                backButton.setImageResource(R.drawable.df);
                forwardButton.setImageResource(R.drawable.dh);
                menuButton.setImageResource(R.drawable.dl);
                homeButton.setImageResource(R.drawable.dj);
                applyTabCountStyle(isNight, false);
                titleView.setTextColor(defaultTextColor);
            }

            // This is shared by every non-forced, non-default path.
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
        updateNavigationEnabled(1);
        // Calls tab methods without a null check, so callers must supply a tab.
        onUrlChanged(tab.getDisplayUrl());
        // 加载中时显示按钮
        final boolean isLoading = tab.isLoading();

        // Visibility follows `tab.isLoading()` at bind time; for example, a tab that is still
        // loading keeps the action button visible.
        actionButton.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

}
