/*
 * Lets the user choose a page text zoom from 50% to 200% in steps of 5, preview it, and toggle a
 * font option on the browser core web settings. onCreate reads the stored zoom and option, maps
 * the zoom to a seek bar position, and colors the screen from the "nightMode" extra or the current
 * theme. Seek bar moves only update the fontSize field, the percent label and the preview. onPause
 * writes the zoom and checkbox state back, and only when they differ from the stored values.
 */
package com.vs.browser.settings.font;

import androidx.core.widget.CompoundButtonCompat;

import app.service.ServiceLocator;
import app.util.TextColorUtils;
import app.util.StatusBarUtils;
import androidx.core.content.ContextCompat;
import app.core.res.BrowserCore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseActivity;

/**
 * 字体设置
 */
public class FontSettingActivity extends BaseActivity {
    public TextView previewText, backButton;
    public TextView labelText, percentText, captionText;
    public AppCompatSeekBar fontSizeSeekBar;
    public View pageBackground, toolbarView;
    public RelativeLayout textForceZoomRow;
    public CheckBox textForceZoomCheckBox;
    public IWebSettings settings;
    /**
     * fontSize holds the pending zoom percent and is saved only in onPause; minFontSize,
     * maxFontSize and progressStep define the progress mapping and are set in initFontValues.
     */
    public int fontSize, minFontSize, progressStep, maxFontSize, nightTextColor;

    /**
     * The flag passed here is read back in applyTheme through getBooleanExtra, and it defaults to
     * false when absent.
     */
    public static void start(Context context, boolean nightMode) {
        Intent intent = new Intent(context, FontSettingActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.al;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = BrowserCore.getInstance().getWebSettings();

        int secondaryTextColor = ContextCompat.getColor(applicationContext,R.color.bn);
        // Applied to every text view in applyTheme's night branch.
        nightTextColor = ContextCompat.getColor(applicationContext,R.color.bp);

        // Views must be bound before the helpers below touch them. initFontValues also depends on
        // the settings fetched above.
        bindViews();

        setupBackButton();

        initFontValues();
        bindListeners();

        applyTheme();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Values are compared first so an unchanged zoom or option does not cause a setter call
        // each time the screen pauses.
        if (fontSize != settings.getTextZoom()) {
            settings.setTextZoom(fontSize);
        }

        boolean textForceZoom = textForceZoomCheckBox.isChecked();
        if (textForceZoom != settings.isFontOptionEnabled()) {
            settings.setFontOptionEnabled(textForceZoom);
        }
    }

    public final void bindViews() {
        pageBackground = findViewById(R.id.r4);
        toolbarView = findViewById(R.id.xk);
        captionText = (TextView) findViewById(R.id.xc);
        previewText = (TextView) findViewById(R.id.re);
        previewText = (TextView) findViewById(R.id.qk);
        fontSizeSeekBar = (AppCompatSeekBar) findViewById(R.id.se);
        percentText = (TextView) findViewById(R.id.sf);
        textForceZoomRow = (RelativeLayout) findViewById(R.id.je);
        labelText = (TextView) findViewById(R.id.jf);
        backButton = (TextView) findViewById(R.id.jd);
        textForceZoomCheckBox = (CheckBox) findViewById(R.id.ei);
    }

    public final void bindListeners() {
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls, such as the one in initFontValues, report
                // fromUser as false. The initial fontSize read from settings is therefore kept and
                // not snapped to the seek bar grid.
                if (fromUser) {
                    onFontSeekChanged(FontSettingActivity.this);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        // A tap anywhere on the row flips the checkbox. The new state is saved only when onPause
        // runs.
        textForceZoomRow.setOnClickListener(v -> toggleTextForceZoom(v));
    }

    public static void onFontSeekChanged(FontSettingActivity activity) {
        activity.updateFontSizeFromSeekBar();
    }

    private void toggleTextForceZoom(View v) {
        textForceZoomCheckBox.setChecked(!textForceZoomCheckBox.isChecked());
    }

    /**
     * captionText shows the title text and finishes the activity when tapped.
     */
    public final void setupBackButton() {
        captionText.setText(R.string.kd);
        captionText.setOnClickListener(v -> onBackClicked(v));
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * With these bounds the seek bar max is (200 - 50) / 5 = 30, and a stored zoom of 100 gives
     * progress 10.
     */
    public final void initFontValues() {
        minFontSize = 50;
        maxFontSize = 200;
        progressStep = 5;
        fontSize = settings.getTextZoom();
        int max = toProgress(maxFontSize);
        fontSizeSeekBar.setMax(max);
        int progress = toProgress(fontSize);
        fontSizeSeekBar.setProgress(progress);
        percentText.setText(fontSize + "%");
        boolean textForceZoom = settings.isFontOptionEnabled();
        textForceZoomCheckBox.setChecked(textForceZoom);
        applyPreviewFontSize();
    }

    public final int toFontSize(int progress) {
        // Inverse of toProgress, e.g. progress 10 gives 50 + 10 * 5 = 100, and progress 30 gives
        // 200.
        return minFontSize + progress * progressStep;
    }

    public final int toProgress(int fontSize) {
        // Integer division truncates toward zero, so a zoom that is not on the 5% grid snaps down,
        // e.g. 103 gives (53) / 5 = 10, which shows as 100% once the user drags.
        return (fontSize - minFontSize) / progressStep;
    }

    public final void updateFontSizeFromSeekBar() {
        int progress = fontSizeSeekBar.getProgress();
        fontSize = toFontSize(progress);
        percentText.setText(fontSize + "%");
        applyPreviewFontSize();
    }

    public final void applyPreviewFontSize() {
        // Scales a 13dp base size by the zoom percent, e.g. 100% gives 13dp and 150% gives 19.5dp.
        previewText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize / 100.0f * 13);
    }

    /**
     * The night branch returns early with fixed resources. Otherwise the checkbox is tinted first.
     * Then a missing, default or user-added theme only gets a plain background and dark status bar
     * icons. Any other theme supplies the status bar color, toolbar color, background drawable and
     * an optional text color.
     */
    public final void applyTheme() {
        Intent intent = getIntent();
        boolean nightMode = intent.getBooleanExtra("nightMode",false);
        captionText.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);

            toolbarView.setBackgroundResource(R.drawable.ez);
            pageBackground.setBackgroundResource(R.color.bi);
            previewText.setBackgroundResource(R.color.ao);
            captionText.setTextColor(nightTextColor);
            previewText.setTextColor(nightTextColor);
            percentText.setTextColor(nightTextColor);
            labelText.setTextColor(nightTextColor);
            backButton.setTextColor(nightTextColor);

            CompoundButtonCompat.setButtonTintList(textForceZoomCheckBox, ContextCompat.getColorStateList(applicationContext,R.color.hx));
            return;
        }
        CompoundButtonCompat.setButtonTintList(textForceZoomCheckBox, ContextCompat.getColorStateList(applicationContext,R.color.hw));

        ThemeInfo info = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        if (info == null || info.isDefault() || info.getUserAdd()) {
            pageBackground.setBackgroundResource(R.color.bh);
            StatusBarUtils.setStatusBarLight(this, false);
            return;
        }

        StatusBarUtils.setStatusBarWithColor(this, false, info.getStatusBarColor());

        toolbarView.setBackgroundColor(info.getToolbarColor());
        pageBackground.setBackground(info.getThemeDrawable(applicationContext));

        int textColor = info.getDefaultTextColor();
        // A text color of zero means the theme sets none, so the recursive recolor is skipped.
        if (textColor != 0) {
            TextColorUtils.setTextColorRecursive(pageBackground, textColor);
        }
    }

}
