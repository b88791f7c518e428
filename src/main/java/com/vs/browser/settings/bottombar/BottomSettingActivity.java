/*
 * Lets the user pick one of six bottom-bar layouts by tapping a preview, and stores the choice as
 * a mode number from 0 to 5 in the shared UiSettings. onCreate fetches the settings, binds the
 * views, wires clicks, marks the stored mode with a check icon and then themes the screen from the
 * boolean extra passed by start. Each tap on a preview frame moves the check, writes the new mode
 * and posts a ResultWrapper with code 257 through MainThreadNotifier. The back label closes the
 * activity.
 */
package com.vs.browser.settings.bottombar;

import app.service.ServiceLocator;
import app.ui.settings.UiSettings;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.util.StatusBarUtils;
import app.util.TextColorUtils;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnevia.browser.plut.R;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.ui.bottombar.StandardBottombar1;
import com.vs.browser.ui.bottombar.StandardBottombar2;
import com.vs.browser.ui.bottombar.StandardBottombar3;
import com.vs.browser.ui.bottombar.UrlBottombar1;
import com.vs.browser.ui.bottombar.UrlBottombar2;
import com.vs.browser.ui.bottombar.UrlBottombar3;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class BottomSettingActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    /**
     * Shared UI settings from ServiceLocator, read for the current mode and written on every
     * option tap; it is null until onCreate assigns it.
     */
    public UiSettings optionSelector;
    public View themeView;
    public View toolbarView;
    public TextView backButton;

    /**
     * Each option is a trio of frame (the click target), check icon (visible only on the selected
     * option) and the bar preview inside the frame; the first three hold StandardBottombar
     * previews for modes 0 to 2, the last three UrlBottombar previews for modes 3 to 5.
     */
    public FrameLayout firstOptionFrame;
    public ImageView firstOptionCheck;
    public StandardBottombar1 standardBottombar1;

    public FrameLayout secondOptionFrame;
    public ImageView secondOptionCheck;
    public StandardBottombar2 standardBottombar2;

    public FrameLayout thirdOptionFrame;
    public ImageView thirdOptionCheck;
    public StandardBottombar3 standardBottombar3;

    public FrameLayout fourthOptionFrame;
    public ImageView fourthOptionCheck;
    public UrlBottombar1 urlBottombar1;

    public FrameLayout fifthOptionFrame;
    public ImageView fifthOptionCheck;
    public UrlBottombar2 urlBottombar2;

    public FrameLayout sixthOptionFrame;
    public ImageView sixthOptionCheck;
    public UrlBottombar3 urlBottombar3;

    /**
     * The flag is stored under the extra key nightMode and read back in onCreate, where a missing
     * extra becomes false.
     */
    public static void start(Context context, boolean isIncognito) {
        Intent intent = new Intent(context, BottomSettingActivity.class);
        intent.putExtra("nightMode", isIncognito);
        context.startActivity(intent);
    }

    /**
     * Callers hide all six checks first and then show the chosen one, so that at most one check is
     * visible at a time.
     */
    public final void hideAllChecks() {
        firstOptionCheck.setVisibility(View.GONE);
        secondOptionCheck.setVisibility(View.GONE);
        thirdOptionCheck.setVisibility(View.GONE);
        fourthOptionCheck.setVisibility(View.GONE);
        fifthOptionCheck.setVisibility(View.GONE);
        sixthOptionCheck.setVisibility(View.GONE);
    }

    public final void showSelectedCheck() {
        hideAllChecks();
        // Modes 1 to 5 map to the second through sixth check, while 0 and any value outside 1 to 5
        // fall through to the first; for example mode 3 selects fourthOptionCheck and mode 7
        // selects firstOptionCheck.
        int mode = optionSelector.getBottombarMode();
        ImageView target =
                mode == 1 ? secondOptionCheck :
                mode == 2 ? thirdOptionCheck :
                mode == 3 ? fourthOptionCheck :
                mode == 4 ? fifthOptionCheck :
                mode == 5 ? sixthOptionCheck :
                firstOptionCheck;
        target.setVisibility(View.VISIBLE);
    }

    /**
     * Calls disableButtons on every preview bar and registers this activity on the six surrounding
     * frames, so selection clicks reach onClick identified by frame rather than by preview.
     */
    public final void setupListeners() {
        standardBottombar1.disableButtons();
        standardBottombar2.disableButtons();
        standardBottombar3.disableButtons();
        urlBottombar1.disableButtons();
        urlBottombar2.disableButtons();
        urlBottombar3.disableButtons();
        firstOptionFrame.setOnClickListener(this);
        secondOptionFrame.setOnClickListener(this);
        thirdOptionFrame.setOnClickListener(this);
        fourthOptionFrame.setOnClickListener(this);
        fifthOptionFrame.setOnClickListener(this);
        sixthOptionFrame.setOnClickListener(this);
    }

    public final void setupTitle() {
        backButton.setText(R.string.kr);
        backButton.setOnClickListener(this);
    }

    /**
     * Looks up every view in the layout from getLayoutId; it must run before the other setup
     * methods, since all of them dereference these fields.
     */
    public final void bindViews() {
        themeView = findViewById(R.id.r4);
        toolbarView = findViewById(R.id.xk);
        backButton = (TextView) findViewById(R.id.xc);

        firstOptionFrame = (FrameLayout) findViewById(R.id.cr);
        standardBottombar1 = (StandardBottombar1) findViewById(R.id.cq);
        firstOptionCheck = (ImageView) findViewById(R.id.cs);

        secondOptionFrame = (FrameLayout) findViewById(R.id.cv);
        standardBottombar2 = (StandardBottombar2) findViewById(R.id.cu);
        secondOptionCheck = (ImageView) findViewById(R.id.cw);

        thirdOptionFrame = (FrameLayout) findViewById(R.id.cz);
        standardBottombar3 = (StandardBottombar3) findViewById(R.id.cy);
        thirdOptionCheck = (ImageView) findViewById(R.id.d0);

        fourthOptionFrame = (FrameLayout) findViewById(R.id.d3);
        urlBottombar1 = (UrlBottombar1) findViewById(R.id.d2);
        fourthOptionCheck = (ImageView) findViewById(R.id.d4);

        fifthOptionFrame = (FrameLayout) findViewById(R.id.d6);
        urlBottombar2 = (UrlBottombar2) findViewById(R.id.d5);
        fifthOptionCheck = (ImageView) findViewById(R.id.d7);

        sixthOptionFrame = (FrameLayout) findViewById(R.id.d9);
        urlBottombar3 = (UrlBottombar3) findViewById(R.id.d8);
        sixthOptionCheck = (ImageView) findViewById(R.id.d_);
    }

    @Override
    public int getLayoutId() {
        return R.layout.a9;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields; a view that matches none of them
        // is ignored.
        if (v == backButton) {
            finish();
            return;
        }
        if (v == firstOptionFrame) {
            // Each option branch hides every check, shows its own, stores its mode (first frame 0
            // through sixth frame 5) and then posts result code 257 with no payload, so the
            // notification goes out only after the new mode is saved.
            hideAllChecks();
            firstOptionCheck.setVisibility(View.VISIBLE);
            optionSelector.setBottombarMode(0);
            MainThreadNotifier.getInstance().post(new ResultWrapper(257, null));
            return;
        }
        if (v == secondOptionFrame) {
            hideAllChecks();
            secondOptionCheck.setVisibility(View.VISIBLE);
            optionSelector.setBottombarMode(1);
            MainThreadNotifier.getInstance().post(new ResultWrapper(257, null));
            return;
        }
        if (v == thirdOptionFrame) {
            hideAllChecks();
            thirdOptionCheck.setVisibility(View.VISIBLE);
            optionSelector.setBottombarMode(2);
            MainThreadNotifier.getInstance().post(new ResultWrapper(257, null));
            return;
        }
        if (v == fourthOptionFrame) {
            hideAllChecks();
            fourthOptionCheck.setVisibility(View.VISIBLE);
            optionSelector.setBottombarMode(3);
            MainThreadNotifier.getInstance().post(new ResultWrapper(257, null));
            return;
        }
        if (v == fifthOptionFrame) {
            hideAllChecks();
            fifthOptionCheck.setVisibility(View.VISIBLE);
            optionSelector.setBottombarMode(4);
            MainThreadNotifier.getInstance().post(new ResultWrapper(257, null));
            return;
        }
        if (v == sixthOptionFrame) {
            hideAllChecks();
            sixthOptionCheck.setVisibility(View.VISIBLE);
            optionSelector.setBottombarMode(5);
            MainThreadNotifier.getInstance().post(new ResultWrapper(257, null));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are fetched first because showSelectedCheck reads the stored mode; views are
        // bound before listeners, title and checks are set up, and the theme is applied last, once
        // every view exists.
        optionSelector = ServiceLocator.getInstance().getUiSettings();
        bindViews();
        setupListeners();
        setupTitle();
        showSelectedCheck();
        applyTheme(getIntent().getBooleanExtra("nightMode", false));
    }

    public final void applyTheme(boolean isIncognito) {
        // The back label's activated state follows the flag in both the incognito and the normal
        // branch.
        backButton.setActivated(isIncognito);

        if (isIncognito) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbarView.setBackgroundResource(R.drawable.ez);
            themeView.setBackgroundResource(R.color.bi);
            backButton.setTextColor(this.nightTextColor);
        } else {
            ThemeInfo themeInfo = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
            // The custom-theme path runs only for a non-null theme that is neither default nor
            // user-added; any other case gets the plain background and a non-light status bar.
            if (themeInfo != null && !themeInfo.isDefault() && !themeInfo.getUserAdd()) {
                StatusBarUtils.setStatusBarWithColor(this, false, themeInfo.getStatusBarColor());
                toolbarView.setBackgroundColor(themeInfo.getToolbarColor());
                themeView.setBackground(themeInfo.getThemeDrawable(applicationContext));
                ContextCompat.getColor(this.applicationContext, R.color.ig);

                int textColor = themeInfo.getDefaultTextColor();
                // A default text color of 0 leaves text colors untouched; any other value is
                // passed to setTextColorRecursive for themeView.
                if (textColor != 0) {
                    TextColorUtils.setTextColorRecursive(themeView, textColor);
                }
            } else {
                themeView.setBackgroundResource(R.color.bh);
                StatusBarUtils.setStatusBarLight(this, false);
                ContextCompat.getColor(this.applicationContext, R.color.ih);
            }
        }

        // All six previews are re-themed whichever branch ran above, with the flag as the second
        // argument and false for the other two.
        standardBottombar1.applyCurrentTheme(false, isIncognito, false);
        standardBottombar2.applyCurrentTheme(false, isIncognito, false);
        standardBottombar3.applyCurrentTheme(false, isIncognito, false);
        urlBottombar1.applyCurrentTheme(false, isIncognito, false);
        urlBottombar2.applyCurrentTheme(false, isIncognito, false);
        urlBottombar3.applyCurrentTheme(false, isIncognito, false);
    }
}
