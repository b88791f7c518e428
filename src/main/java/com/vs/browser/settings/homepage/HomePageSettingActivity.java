package com.vs.browser.settings.homepage;

import app.service.ServiceLocator;
import app.dispatch.ResultWrapper;
import app.dispatch.MainThreadNotifier;
import app.core.res.BrowserCore;
import app.util.UrlUtils;
import app.util.TextColorUtils;
import app.util.StatusBarUtils;
import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class HomePageSettingActivity extends BaseSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public View rootView, toolbarView;
    public TextView backButton;
    public LinearLayout contentContainer;
    public View homePageLogoRow, mostVisitRow, homeRow;
    public TextView homePageLogoRowTitle, mostVisitRowTitle, homeRowTitle;
    public TextView homeRowValue;
    public SwitchMaterial homePageLogoSwitch;
    public SwitchMaterial mostVisitSwitch;
    /**
     * Kept as a field because both dialogs also pick their dark or light theme from it.
     */
    public boolean nightMode;

    public static void start(Context context, boolean nightMode) {
        Intent intent = new Intent(context, HomePageSettingActivity.class);
        intent.putExtra("nightMode", nightMode);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.am;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        nightMode = intent.getBooleanExtra("nightMode",false);
        bindViews();
        // These switches are set before bindClickListeners attaches the change listener. Loading
        // the initial values therefore does not save them again or post notifications.
        refreshHomePageLogoSwitch();
        refreshMostVisitSwitch();
        //主页
        refreshHomePageSummary();
        //绑定点击事件
        bindClickListeners();
        applyTheme(nightMode);
    }

    /**
     * Has three branches. Night mode uses fixed resources. A missing, default or user-added theme
     * uses the light resources. Any other theme supplies the status bar color, toolbar color and
     * background drawable, and recolors text only when its text color is nonzero.
     */
    public void applyTheme(boolean nightMode) {
        backButton.setActivated(nightMode);
        if (nightMode) {
            StatusBarUtils.setStatusBarLight(this, true);
            rootView.setBackgroundResource(R.color.bi);
            toolbarView.setBackgroundResource(R.drawable.ez);
            int bgColor = ContextCompat.getColor(applicationContext,R.color.h2);
            contentContainer.setBackgroundColor(bgColor);
            backButton.setTextColor(nightTextColor);
            homePageLogoRowTitle.setTextColor(nightTextColor);
            mostVisitRowTitle.setTextColor(nightTextColor);
            homeRowTitle.setTextColor(nightTextColor);
            return;
        }
        ThemeInfo info = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        if (info == null || info.isDefault() || info.getUserAdd()) {
            StatusBarUtils.setStatusBarLight(this, false);
            rootView.setBackgroundResource(R.color.bg);
            toolbarView.setBackgroundResource(R.drawable.ey);
            int bgColor = ContextCompat.getColor(applicationContext,R.color.h1);
            contentContainer.setBackgroundColor(bgColor);
            return;
        }
        StatusBarUtils.setStatusBarWithColor(this, false,info.getStatusBarColor());
        toolbarView.setBackgroundColor(info.getToolbarColor());
        rootView.setBackground(info.getThemeDrawable(applicationContext));
        int bgColor = ContextCompat.getColor(applicationContext,R.color.ig);
        contentContainer.setBackgroundColor(bgColor);
        int textColor = info.getDefaultTextColor();
        if (textColor != 0) {
            TextColorUtils.setTextColorRecursive(rootView, textColor);
        }
    }

    /**
     * Each row reuses the same child ids for its title and switch. Lookups for those children are
     * scoped to the row view so that each row gets its own widgets.
     */
    public final void bindViews() {
        rootView = findViewById(R.id.r4);
        toolbarView = findViewById(R.id.xk);
        backButton = (TextView) findViewById(R.id.xc);
        backButton.setText(R.string.lq);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.e4);
        homePageLogoRow = findViewById(R.id.tn);
        homePageLogoRowTitle = (TextView) homePageLogoRow.findViewById(R.id.xc);
        homePageLogoSwitch = (SwitchMaterial) homePageLogoRow.findViewById(R.id.xj);
        mostVisitRow = findViewById(R.id.tv);
        mostVisitRowTitle = (TextView) mostVisitRow.findViewById(R.id.xc);
        mostVisitSwitch = (SwitchMaterial) mostVisitRow.findViewById(R.id.xj);
        homeRow = findViewById(R.id.t4);
        homeRowTitle = (TextView) homeRow.findViewById(R.id.xc);
        homeRowValue = (TextView) homeRow.findViewById(R.id.z9);
    }


    public final void refreshHomePageLogoSwitch() {
        homePageLogoRowTitle.setText(R.string.lr);
        homePageLogoSwitch.setChecked(ServiceLocator.getInstance().getUiSettings().isHomePageLogo());
    }

    public final void refreshMostVisitSwitch() {
        mostVisitRowTitle.setText(R.string.fe);
        mostVisitSwitch.setChecked(ServiceLocator.getInstance().getUiSettings().isCardMostVisit());
    }

    public final void refreshHomePageSummary() {
        homeRowTitle.setText(R.string.k4);
        IWebSettings settings = BrowserCore.getInstance().getWebSettings();
        String url = settings.getHomePage();
        if ("v://newtab/".equals(url)) {
            url = getString(R.string.k6);
        }
        homeRowValue.setText(url);
    }

    public final void bindClickListeners() {
        backButton.setOnClickListener(this);
        homePageLogoRow.setOnClickListener(this);
        homePageLogoSwitch.setOnCheckedChangeListener(this);
        mostVisitRow.setOnClickListener(this);
        mostVisitSwitch.setOnCheckedChangeListener(this);
        homeRow.setOnClickListener(this);
    }

    /**
     * A row tap only flips its switch. Saving and notification then happen in onCheckedChanged, so
     * a tap on the row and a tap on the switch share one path.
     */
    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
            return;
        }
        if (v == homePageLogoRow) {
            homePageLogoSwitch.setChecked(!homePageLogoSwitch.isChecked());
            return;
        }
        if (v == mostVisitRow) {
            mostVisitSwitch.setChecked(!mostVisitSwitch.isChecked());
            return;
        }
        if (v == homeRow) {
            showHomePageChoiceDialog();
            return;
        }
    }

    public final void showHomePageChoiceDialog() {
        IWebSettings settings = BrowserCore.getInstance().getWebSettings();
        String url = settings.getHomePage();
        String[] items = { getString(R.string.k6), getString(R.string.k5)};
        int currentIndex = "v://newtab/".equals(url) ? 0 : 1;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.k4);
        builder.negativeText(R.string.bc);
        builder.items(items);
        builder.itemsCallbackSingleChoice(currentIndex, (dialog, view, which, text) -> onHomePageChoiceSelected(settings, dialog, view, which, text));
        builder.show();
    }

    private boolean onHomePageChoiceSelected(IWebSettings settings, MaterialDialog dialog, View v, int which, CharSequence text) {
        if (which == 0) {
            settings.setHomePage("v://newtab/");
            refreshHomePageSummary();
        } else if (which == 1) {
            showCustomUrlDialog();
        }
        return false;
    }

    public final void showCustomUrlDialog() {
        IWebSettings settings = BrowserCore.getInstance().getWebSettings();
        String url = settings.getHomePage();
        if ("v://newtab/".equals(url)) {
            url = "";
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        builder.theme(nightMode ? Theme.DARK : Theme.LIGHT);
        builder.title(R.string.k4);
        builder.negativeText(R.string.bc);
        builder.input("", url, false, (dialog, input) -> {
            if (input != null) {
                boolean valid = UrlUtils.isValidUrl(input.toString());
            }
        });
        // Turning off auto-dismiss keeps the dialog open after an invalid entry so the error can
        // be shown. Each button dismisses it explicitly in onCustomUrlDialogAction.
        builder.autoDismiss(false);
        builder.onAny((dialog, which) -> onCustomUrlDialogAction(settings, dialog, which));
        builder.show();
    }

    /**
     * On positive, the text is validated. A valid URL is saved, the summary is refreshed and the
     * dialog closes. An invalid one sets an error on the field and leaves the dialog open. An
     * exception is printed and also leaves the dialog open. Negative only dismisses.
     */
    private void onCustomUrlDialogAction(IWebSettings settings, MaterialDialog dialog, DialogAction which) {
        if (which == DialogAction.POSITIVE) {
            try {
                String newUrl = dialog.getInputEditText().getText().toString();
                if (UrlUtils.isValidUrl(newUrl)) {
                    settings.setHomePage(newUrl);
                    refreshHomePageSummary();
                    dialog.dismiss();
                } else {
                    dialog.getInputEditText().setError(getString(R.string.f0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (which == DialogAction.NEGATIVE){
            dialog.dismiss();
        }
    }

    /**
     * Saves the new switch state and posts a ResultWrapper with a code specific to each switch,
     * 273 for the logo and 262 for most-visited. Other buttons are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == homePageLogoSwitch) {
            ServiceLocator.getInstance().getUiSettings().setHomePageLogo(isChecked);
            MainThreadNotifier.getInstance().post(new ResultWrapper(273));
            return;
        }
        if (buttonView == mostVisitSwitch) {
            ServiceLocator.getInstance().getUiSettings().setCardMostVisit(isChecked);
            MainThreadNotifier.getInstance().post(new ResultWrapper(262));
            return;
        }
    }
}
