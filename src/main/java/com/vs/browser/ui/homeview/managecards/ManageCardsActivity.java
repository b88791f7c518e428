/*
 * Settings screen with a switch that turns the most-visited card on the home page on or off.
 * onCreate runs four steps in order: look up views, paint them for night mode, a custom theme or
 * the default look, load the saved switch state, then attach listeners. Toggling the switch,
 * directly or by tapping its row, saves the value in the UI settings and posts a ResultWrapper
 * with code 262 through MainThreadNotifier. Tapping the title closes the screen.
 */
package com.vs.browser.ui.homeview.managecards;

import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.util.StatusBarUtils;
import app.service.ServiceLocator;
import com.calnevia.browser.plut.R;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class ManageCardsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public LinearLayout generalCardsLayout;
    public View mostVisitLayout, rootLayout, toolbar;
    public SwitchMaterial toggleSwitch;
    public TextView titleView, mostVisitTitleView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_manage_cards;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Night mode comes only from the launching intent's "nightMode" extra and is false when
        // that extra is absent.
        applyTheme(getIntent().getBooleanExtra("nightMode", false));
        bindData();
        // Listeners are attached after bindData, so the initial setChecked does not reach
        // onCheckedChanged and does not re-save or re-post the stored value.
        setListeners();
    }

    public final void initViews() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);

        titleView = findViewById(R.id.title);
        titleView.setText(R.string.home_manage_cards);

        generalCardsLayout = rootLayout.findViewById(R.id.cardview_general);

        mostVisitLayout = findViewById(R.id.most_visit_layout);
        // This title and the toggle are looked up inside the most-visit row rather than the whole
        // activity, so this view is separate from titleView even though both use R.id.title.
        mostVisitTitleView = mostVisitLayout.findViewById(R.id.title);
        toggleSwitch = mostVisitLayout.findViewById(R.id.toggle);
    }

    /**
     * Picks the night, custom-theme or default look, and a null current theme falls to the default
     * branch. mask becomes the general cards background: dark in night mode, transparent under a
     * custom theme so the theme drawable on rootLayout shows through, and white otherwise.
     */
    public void applyTheme(boolean isNightMode) {
        int mask = 0;

        if (isNightMode) {
            StatusBarUtils.setStatusBarLight(this, true);

            rootLayout.setBackgroundResource(R.color.content_bg_night);
            toolbar.setBackgroundResource(R.drawable.toolbar_bg_night);
            mask = ContextCompat.getColor(applicationContext, R.color.black_1d252d);
        } else {
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            // A custom (non-default, non-user-added) theme supplies its own colors and background
            if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarWithColor(this, false, themeInfo.getStatusBarColor());

                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootLayout.setBackground(themeInfo.getThemeDrawable(applicationContext));
                mask = ContextCompat.getColor(applicationContext, R.color.transparent);
            } else {
                StatusBarUtils.setStatusBarLight(this, false);

                rootLayout.setBackgroundResource(R.color.content_bg);
                toolbar.setBackgroundResource(R.drawable.toolbar_bg);
                mask = ContextCompat.getColor(applicationContext, R.color.white);
            }
        }

        generalCardsLayout.setBackgroundColor(mask);
    }

    public final void setListeners() {
        titleView.setOnClickListener(this);
        mostVisitLayout.setOnClickListener(this);
        toggleSwitch.setOnCheckedChangeListener(this);
    }

    public final void bindData() {
        mostVisitTitleView.setText(R.string.home_most_visit);

        toggleSwitch.setChecked(ServiceLocator.getInstance().getUiSettings().isCardMostVisit());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == toggleSwitch) {
            ServiceLocator.getInstance().getUiSettings().setCardMostVisit(isChecked);
            MainThreadNotifier.getInstance().post(new ResultWrapper(262));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleView) {
            finish();
        } else if (v == mostVisitLayout) {
            // Flipping the switch here fires onCheckedChanged, so tapping the row saves the value
            // and posts the event just as touching the switch does.
            toggleSwitch.setChecked(!toggleSwitch.isChecked());
        }
    }
}
