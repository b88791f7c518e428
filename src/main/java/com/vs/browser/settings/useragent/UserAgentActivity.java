/*
 * Shows five user-agent options and puts a check on the one matching
 * webSettings.getUserAgentIndex. A tap writes the new index to webSettings and returns it as the
 * "uaIndex" result. Indices 0 to 3 take effect at once. Index 4 opens CustomUserAgentActivity with
 * request code 1 and is applied only when that screen returns RESULT_OK. onCreate fetches
 * webSettings before updateSelection reads it.
 */
package com.vs.browser.settings.useragent;

import app.core.res.BrowserCore;
import app.browser.database.BookmarkDao2;
import app.service.ServiceLocator;
import app.util.StatusBarUtils;
import app.util.TextColorUtils;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevia.browser.plut.R;
import com.vs.browser.core.db.UserAgent;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

/**
 * User-Agent 页面
 */
public class UserAgentActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    public View rootView;
    public View toolbar;
    public TextView titleView;
    public LinearLayout contentLayout;
    public View defaultOption;
    public TextView defaultLabel;
    public ImageView defaultCheck;
    public View lightOption;
    public TextView lightLabel;
    public ImageView lightCheck;
    public View darkOption;
    public TextView darkLabel;
    public ImageView darkCheck;
    public View presetTwoOption;
    public TextView presetThreeLabel;
    public ImageView presetTwoCheck;
    public View customOption;
    public TextView presetTwoLabel;
    public TextView customTitleText;
    public ImageView customCheck;

    public boolean nightMode;
    /**
     * Both the source of the starting index and the place each new choice is written.
     */
    public IWebSettings webSettings;

    public static void start(Activity activity, boolean nightMode, int requestCode) {
        Intent intent = new Intent(activity, UserAgentActivity.class);
        intent.putExtra("nightMode", nightMode);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.b0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        BrowserCore core = BrowserCore.getInstance();
        webSettings = core.getWebSettings();
        
        Intent intent = getIntent();
        nightMode = intent.getBooleanExtra("nightMode", false);
        
        findViews();
        setupTitle();
        bindClickListeners();
        updateSelection();
        applyTheme(nightMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void findViews() {
        rootView = findViewById(R.id.r4);
        toolbar = findViewById(R.id.xk);
        titleView = findViewById(R.id.xc);
        contentLayout = findViewById(R.id.e8);
        defaultOption = findViewById(R.id.ym);
        defaultLabel = findViewById(R.id.yi);
        defaultCheck = findViewById(R.id.sk);
        lightOption = findViewById(R.id.yq);
        lightLabel = findViewById(R.id.yl);
        lightCheck = findViewById(R.id.so);
        darkOption = findViewById(R.id.yp);
        darkLabel = findViewById(R.id.yk);
        darkCheck = findViewById(R.id.sn);
        presetTwoOption = findViewById(R.id.yn);
        presetThreeLabel = findViewById(R.id.yr);
        presetTwoCheck = findViewById(R.id.sl);
        customOption = findViewById(R.id.yo);
        presetTwoLabel = findViewById(R.id.yj);
        customTitleText = findViewById(R.id.z9);
        customCheck = findViewById(R.id.sm);
    }

    public final void setupTitle() {
        titleView.setText(R.string.ma);
    }

    public final void bindClickListeners() {
        titleView.setOnClickListener(this);
        defaultOption.setOnClickListener(this);
        lightOption.setOnClickListener(this);
        darkOption.setOnClickListener(this);
        presetTwoOption.setOnClickListener(this);
        customOption.setOnClickListener(this);
    }

    /**
     * Out-of-range values fall back to the first option: an index of -1 or 7 becomes 0 and checks
     * the default row. This method only turns one check mark on; it hides none. For index 4, the
     * title of the selected custom entry is shown when BookmarkDao2 returns one.
     */
    public final void updateSelection() {
        int uaIndex = webSettings.getUserAgentIndex();
        if (uaIndex < 0 || uaIndex > 4) {
            uaIndex = 0;
        }

        switch (uaIndex) {
            case 0:
                defaultCheck.setVisibility(View.VISIBLE);
                break;
            case 1:
                lightCheck.setVisibility(View.VISIBLE);
                break;
            case 2:
                darkCheck.setVisibility(View.VISIBLE);
                break;
            case 3:
                presetTwoCheck.setVisibility(View.VISIBLE);
                break;
            case 4:
                customCheck.setVisibility(View.VISIBLE);
                // 显示自定义 UA 标题
                UserAgent agent = BookmarkDao2.getInstance().getSelectedUserAgent();
                if (agent != null) {
                    customTitleText.setText(agent.getTitle());
                }
                break;
        }
    }

    /**
     * The night branch recolours the five option labels one by one. The custom-theme branch
     * instead recolours all text under rootView, and only when the theme's default text colour is
     * non-zero.
     */
    public final void applyTheme(boolean night) {
        titleView.setActivated(night);
        if (night) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbar.setBackgroundResource(R.drawable.ez);
            rootView.setBackgroundResource(R.color.bi);
            int contentColor = ContextCompat.getColor(applicationContext, R.color.h2);
            contentLayout.setBackgroundColor(contentColor);
            defaultLabel.setTextColor(nightTextColor);
            lightLabel.setTextColor(nightTextColor);
            darkLabel.setTextColor(nightTextColor);
            presetThreeLabel.setTextColor(nightTextColor);
            presetTwoLabel.setTextColor(nightTextColor);
        } else {
            ThemeInfo theme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (theme == null || theme.isDefault() || theme.getUserAdd()) {
                StatusBarUtils.setStatusBarLight(this, false);
                toolbar.setBackgroundResource(R.drawable.ey);
                rootView.setBackgroundResource(R.color.bh);
                int contentColor = ContextCompat.getColor(applicationContext, R.color.h1);
                contentLayout.setBackgroundColor(contentColor);
            } else {
                StatusBarUtils.setStatusBarWithColor(this, false, theme.getStatusBarColor());
                toolbar.setBackgroundColor(theme.getToolbarColor());
                rootView.setBackground(theme.getThemeDrawable(applicationContext));
                int contentColor = ContextCompat.getColor(applicationContext, R.color.ig);
                contentLayout.setBackgroundColor(contentColor);
                int bodyTextColor = theme.getDefaultTextColor();
                if (bodyTextColor != 0) {
                    TextColorUtils.setTextColorRecursive(rootView, bodyTextColor);
                }
            }
        }
    }

    /**
     * Only RESULT_OK for request code 1 is handled. Cancelling the custom screen leaves the
     * earlier choice and its check mark in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // 自定义 UA
                String title = data.getStringExtra("title");
                selectOption(customCheck);
                customTitleText.setText(title);
                // This path does not call clearUserAgentSelection, so the custom entry chosen
                // there keeps its selected flag.
                webSettings.setUserAgentIndex(4);
                returnResult(4);
            }
        }
    }

    /**
     * Each fixed option moves the check mark, clears the custom title text, stores its index and
     * sets the result. The custom row and any other view return early.
     */
    @Override
    public void onClick(View v) {
        if (v == titleView) {
            finish();
            return;
        }

        if (v == defaultOption) {
            selectOption(defaultCheck);
            customTitleText.setText("");
            webSettings.setUserAgentIndex(0);
            returnResult(0);
        } else if (v == lightOption) {
            selectOption(lightCheck);
            customTitleText.setText("");
            webSettings.setUserAgentIndex(1);
            returnResult(1);
        } else if (v == darkOption) {
            selectOption(darkCheck);
            customTitleText.setText("");
            webSettings.setUserAgentIndex(2);
            returnResult(2);
        } else if (v == presetTwoOption) {
            selectOption(presetTwoCheck);
            customTitleText.setText("");
            webSettings.setUserAgentIndex(3);
            returnResult(3);
        } else if (v == customOption) {
            CustomUserAgentActivity.start(UserAgentActivity.this, nightMode, 1);
            return;
        } else {
            return;
        }
        // Reached only after one of the four fixed options, so no custom entry stays marked
        // selected once a fixed option is chosen.
        BookmarkDao2.getInstance().clearUserAgentSelection();
    }

    /**
     * Hides all five check marks, then shows the one given, so exactly one check is visible
     * afterwards.
     */
    public final void selectOption(View option) {
        defaultCheck.setVisibility(View.GONE);
        lightCheck.setVisibility(View.GONE);
        darkCheck.setVisibility(View.GONE);
        presetTwoCheck.setVisibility(View.GONE);
        customCheck.setVisibility(View.GONE);
        option.setVisibility(View.VISIBLE);
    }

    /**
     * Each call replaces the previous result, so the last choice made before leaving is the one
     * the caller receives.
     */
    public final void returnResult(int index) {
        Intent intent = new Intent();
        intent.putExtra("uaIndex", index);
        setResult(RESULT_OK, intent);
    }
}
