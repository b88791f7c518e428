/*
 * Shows a screen of web settings taken from BrowserCore: three on/off switches and two
 * three-option choices. Each is read from IWebSettings when the screen opens and written back as
 * soon as the user changes it. onCreate must fetch webSettings before the night flag and the bind
 * steps, since all of them read it, and findViews must run before anything touches a view. Tapping
 * a switch row flips its switch, which then writes the setting through onCheckedChanged. Tapping a
 * choice row opens a single-choice dialog that saves the picked index and updates the row's text.
 */
package com.vs.browser.settings.advenced;

import app.util.StatusBarUtils;
import app.util.TextColorUtils;
import app.core.res.BrowserCore;
import app.service.ServiceLocator;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

/**
 * The activity is both the click listener for every row and the checked-change listener for every
 * switch; each handler tells the sources apart.
 */
public class AdvancedSettingsActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public boolean nightMode;
    /**
     * Shared settings object: every bind method reads from it and every change handler writes to
     * it immediately.
     */
    public IWebSettings webSettings;
    public View rootView;
    public View toolbar;
    public TextView backButton;
    public LinearLayout settingsContainer;
    public View javaScriptRow;
    public TextView javaScriptRowTitle;
    public SwitchMaterial javaScriptSwitch;
    public View blockImageRow;
    public TextView blockImageRowTitle;
    public TextView blockImageRowValue;
    public View forceZoomRow;
    public TextView forceZoomRowTitle;
    public SwitchMaterial forceZoomSwitch;
    public View sslWarningRow;
    public TextView sslWarningRowTitle;
    public TextView sslWarningRowValue;
    public View pullRefreshRow;
    public TextView pullRefreshRowTitle;
    public SwitchMaterial pullRefreshSwitch;

    public static void start(Context context, boolean nightMode) {
        Intent intent = new Intent(context, AdvancedSettingsActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.a7;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webSettings = BrowserCore.getInstance().getWebSettings();
        // Night mode comes from the web settings, so webSettings must be fetched first.
        nightMode = webSettings.isNightMode();
        findViews();
        setupToolbar();
        bindJavaScriptSwitch();
        bindForceZoomSwitch();
        bindBlockImageDropdown();
        bindSslWarningDropdown();
        bindPullRefreshSwitch();
        // Listeners are attached after the bind steps. The initial setChecked calls therefore fire
        // no onCheckedChanged and write nothing back.
        setListeners();
        applyTheme(nightMode);
    }

    public final void setupToolbar() {
        backButton.setText(R.string.jo);
        backButton.setOnClickListener(v -> onBackClick(v));
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    public final void setListeners() {
        javaScriptRow.setOnClickListener(this);
        javaScriptSwitch.setOnCheckedChangeListener(this);
        blockImageRow.setOnClickListener(this);
        forceZoomRow.setOnClickListener(this);
        forceZoomSwitch.setOnCheckedChangeListener(this);
        sslWarningRow.setOnClickListener(this);
        pullRefreshRow.setOnClickListener(this);
        pullRefreshSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Night mode applies fixed colours and gives the back button and each row title the night text
     * colour. Day mode uses the current theme's colours and drawable when the theme is non-null,
     * not the default and not user-added; otherwise it uses fixed day resources.
     */
    public final void applyTheme(boolean nightMode) {
        backButton.setActivated(nightMode);

        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbar.setBackgroundResource(R.drawable.ez);
            rootView.setBackgroundResource(R.color.bi);
            int colorItemNight = ContextCompat.getColor(applicationContext, R.color.h2);
            settingsContainer.setBackgroundColor(colorItemNight);
            backButton.setTextColor(nightTextColor);
            javaScriptRowTitle.setTextColor(nightTextColor);
            blockImageRowTitle.setTextColor(nightTextColor);
            forceZoomRowTitle.setTextColor(nightTextColor);
            sslWarningRowTitle.setTextColor(nightTextColor);
            pullRefreshRowTitle.setTextColor(nightTextColor);
        } else {
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarWithColor(this, false, themeInfo.getStatusBarColor());
                toolbar.setBackgroundColor(themeInfo.getToolbarColor());
                rootView.setBackground(themeInfo.getThemeDrawable(applicationContext));
                int itemColorDay = ContextCompat.getColor(applicationContext, R.color.ig);
                settingsContainer.setBackgroundColor(itemColorDay);
                int textColor = themeInfo.getDefaultTextColor();

                // A result of 0 leaves the layout's own text colours unchanged; any other value
                // recolours every text under rootView.
                if(textColor != 0){
                    TextColorUtils.setTextColorRecursive(rootView, textColor);
                }

            } else {
                StatusBarUtils.setStatusBarLight(this, false);
                toolbar.setBackgroundResource(R.drawable.ey);
                rootView.setBackgroundResource(R.color.bh);
                int colorItemDay = ContextCompat.getColor(applicationContext, R.color.h1);
                settingsContainer.setBackgroundColor(colorItemDay);
            }
        }
    }

    /**
     * Rows share the same child ids for title, switch and value text, so each child is looked up
     * inside its own row view; a window-wide lookup would return the same view for every row.
     */
    public final void findViews() {
        rootView = findViewById(R.id.r4);
        toolbar = findViewById(R.id.xk);
        backButton = findViewById(R.id.xc);
        settingsContainer = rootView.findViewById(R.id.e4);
        javaScriptRow = findViewById(R.id.tq);
        javaScriptRowTitle = javaScriptRow.findViewById(R.id.xc);
        javaScriptSwitch = javaScriptRow.findViewById(R.id.xj);
        blockImageRow = findViewById(R.id.ss);
        blockImageRowTitle = blockImageRow.findViewById(R.id.xc);
        blockImageRowValue = blockImageRow.findViewById(R.id.z9);
        forceZoomRow = findViewById(R.id.tx);
        forceZoomRowTitle = forceZoomRow.findViewById(R.id.xc);
        forceZoomSwitch = forceZoomRow.findViewById(R.id.xj);
        sslWarningRow = findViewById(R.id.ub);
        sslWarningRowTitle = sslWarningRow.findViewById(R.id.xc);
        sslWarningRowValue = sslWarningRow.findViewById(R.id.z9);
        pullRefreshRow = findViewById(R.id.uc);
        pullRefreshRowTitle = pullRefreshRow.findViewById(R.id.xc);
        pullRefreshSwitch = pullRefreshRow.findViewById(R.id.xj);
    }

    public final void bindJavaScriptSwitch() {
        javaScriptRowTitle.setText(R.string.k_);
        javaScriptSwitch.setChecked(webSettings.isFirstSwitchEnabled());
    }

    public final void bindForceZoomSwitch() {
        forceZoomRowTitle.setText(R.string.l1);
        forceZoomSwitch.setChecked(webSettings.isSecondSwitchEnabled());
    }

    /**
     * The three labels map to stored indexes 0, 1 and 2 in order.
     */
    public final void bindBlockImageDropdown() {
        String[] labels = {
                getString(R.string.k6),
                getString(R.string.ac),
                getString(R.string.ci)};

        int selected = webSettings.getFirstDropdownIndex();

        // Out-of-range values fall back to the first option
        if (selected < 0 || selected > 2) {
            selected = 0;
        }

        blockImageRowTitle.setText(R.string.jb);
        // For example, a stored 1 shows the second label, and a stored 7 is clamped to 0 and shows
        // the first.
        blockImageRowValue.setText(labels[selected]);
    }

    /**
     * Uses the same three labels as the block-image row but reads and shows the second stored
     * index.
     */
    public final void bindSslWarningDropdown() {
        String[] labels = {
                getString(R.string.k6),
                getString(R.string.ac),
                getString(R.string.ci)};

        // Same clamping as the block-image dropdown: any value outside 0..2 shows the first label.
        int selected = webSettings.getSecondDropdownIndex();

        if (selected < 0 || selected > 2) {
            selected = 0;
        }

        sslWarningRowTitle.setText(R.string.kl);
        sslWarningRowValue.setText(labels[selected]);
    }

    public final void bindPullRefreshSwitch() {
        pullRefreshRowTitle.setText(R.string.kk);
        pullRefreshSwitch.setChecked(webSettings.isThirdSwitchEnabled());
    }

    /**
     * The dialog preselects the current index, clamped like the row text, so an out-of-range
     * stored value preselects the first option. It has only a cancel button besides the list.
     */
    public final void showBlockImageDialog() {
        String[] labels = {
                getString(R.string.k6),
                getString(R.string.ac),
                getString(R.string.ci)};
        int selected = webSettings.getFirstDropdownIndex();
        if (selected < 0 || selected > 2) {
            selected = 0;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.jb);
        builder.negativeText(R.string.bc);
        builder.items(labels);
        builder.itemsCallbackSingleChoice(selected, (dialog, itemView, which, text) -> onBlockImageSelected(dialog, itemView, which, text));

        builder.show();
    }

    /**
     * Saves the chosen index, which is 0 to 2 from the three labels. It then shows the picked text
     * directly rather than rebinding from the settings.
     */
    private boolean onBlockImageSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        webSettings.setFirstDropdownIndex(which);
        blockImageRowValue.setText(text);
        return false;
    }

    /**
     * Same flow as the block-image dialog, but it reads and writes the second stored index.
     */
    public final void showSslWarningDialog() {
        String[] labels = {
                getString(R.string.k6),
                getString(R.string.ac),
                getString(R.string.ci)};
        int selected = webSettings.getSecondDropdownIndex();
        if (selected < 0 || selected > 2) {
            selected = 0;
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.kl);
        builder.negativeText(R.string.bc);
        builder.items(labels);
        builder.itemsCallbackSingleChoice(selected, (dialog, itemView, which, text) -> onSslWarningSelected(dialog, itemView, which, text));

        builder.show();
    }

    private boolean onSslWarningSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        webSettings.setSecondDropdownIndex(which);
        sslWarningRowValue.setText(text);
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == javaScriptSwitch) {
            webSettings.setFirstSwitchEnabled(isChecked);
        } else if (buttonView == forceZoomSwitch) {
            webSettings.setSecondSwitchEnabled(isChecked);
        } else if(buttonView == pullRefreshSwitch){
            webSettings.setThirdSwitchEnabled(isChecked);
        }
    }

    @Override
    public void onClick(View view) {
        // The cases match the row ids found in findViews. Switch rows toggle their switch, so the
        // write happens in onCheckedChanged; choice rows open their dialogs. Any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.tq: {
                javaScriptSwitch.setChecked(!javaScriptSwitch.isChecked());
                break;
            }
            case R.id.ss: {
                showBlockImageDialog();
                break;
            }
            case R.id.tx: {
                forceZoomSwitch.setChecked(!forceZoomSwitch.isChecked());
                break;
            }
            case R.id.ub: {
                showSslWarningDialog();
                break;
            }
            case R.id.uc:{
                pullRefreshSwitch.setChecked(!pullRefreshSwitch.isChecked());
                break;
            }
        }
    }
}
