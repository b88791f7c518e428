/*
 * Edits the per-site settings for one URL: whether they are enabled, the user agent, ad blocking,
 * JavaScript, image blocking and incognito mode. start passes night mode, the URL and an optional
 * WebsiteConfig through the Intent. onCreate finds the views, loadConfig copies the config (or
 * defaults) into fields, the bind methods push those fields into the rows, and applyTheme sets the
 * colors. The host switch enables or disables the other controls, and the user-agent row opens a
 * dialog that changes only the ua fields. Nothing is written until finish(), which calls
 * saveConfig to insert or update the row.
 */
package com.vs.browser.settings.websiteconfig;

import app.util.StatusBarUtils;
import app.util.TextColorUtils;
import app.util.UrlUtils;
import app.core.res.BrowserCore;
import app.browser.database.BookmarkDao2;
import app.tabmodel.TabManager;
import app.tab.core.Tab;
import app.service.ServiceLocator;
import app.ui.settings.UiSettings;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.db.UserAgent;
import com.vs.browser.core.db.WebsiteConfig;
import com.vs.browser.database.ThemeInfo;
import com.vs.commonview.base.BaseSwipeBackActivity;

import java.net.URL;

public class CustomWebsiteConfigActivity extends BaseSwipeBackActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Null means no stored config exists yet. saveConfig assigns the newly inserted config here,
     * so a second save updates it instead of inserting again.
     */
    public WebsiteConfig websiteConfig;
    public String url;
    public boolean enabled;
    /**
     * uaIndex, uaTitle and uaValue are the single copy of the user-agent choice; the dialog
     * preselects from them and saveConfig persists them.
     */
    public int uaIndex;
    public String uaTitle;
    public String uaValue;
    public boolean adblock;
    public boolean javaScript;
    public boolean blockImage;
    public boolean incognito;
    public boolean nightMode;
    public UiSettings theme;
    public TextView uaNameView;
    public View toolbarView;
    public View rootView;
    public SwitchMaterial hostSwitch;
    public View javascriptRow;
    public TextView javascriptTitleView;
    public SwitchMaterial javascriptSwitch;
    public View blockImageRow;
    public TextView blockImageTitleView;
    public SwitchMaterial blockImageSwitch;
    public View incognitoRow;
    public TextView incognitoTitleView;
    public SwitchMaterial incognitoSwitch;
    public View adblockRow;
    public TextView adblockTitleView;
    public SwitchMaterial adblockSwitch;
    public View cookieRow;
    public TextView cookieTitleView;
    public View hostRow;
    public TextView hostView;
    public View uaRow;
    public TextView uaTitleView;
    public TextView closeButton;

    /**
     * The url and config extras are left out when null, so loadConfig reads null for them and
     * falls back to defaults.
     */
    public static void start(Activity activity, boolean nightMode, String url, WebsiteConfig config, int requestCode) {
        Intent intent = new Intent(activity, CustomWebsiteConfigActivity.class);
        intent.putExtra("nightMode", nightMode);
        if (url != null) {
            intent.putExtra("url", url);
        }
        if (config != null) {
            intent.putExtra("websiteConfig", config);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private void onButtonClick(View view) {
        if (view == closeButton) {
            finish();
        } else if (view == uaRow) {
            showUserAgentDialog();
        }
    }

    /**
     * Only the in-memory fields and the row text change here; the database write happens in
     * saveConfig. The current tab from getPopup() gets its WebView timers resumed when one exists.
     */
    private void onUserAgentSelected(MaterialDialog dialog, int index, String name, String value) {
        try {
            dialog.dismiss();
            uaIndex = index;
            uaTitle = name;
            uaValue = value;
            bindUaRow();

            TabManager tabManager = BrowserCore.getInstance().getTabManager();
            if (tabManager != null) {
                Tab tab = tabManager.getCurrentTab();
                if (tab != null) {
                    tab.resumeWebViewTimers();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Saving here covers the close button and any other path that ends the activity through
     * finish().
     */
    @Override
    public void finish() {
        saveConfig();
        super.finish();
    }

    /**
     * The host switch itself is never disabled, so the user can always turn the other controls
     * back on. The cookie row is not affected.
     */
    public final void setSwitchesEnabled(boolean enabled) {
        uaRow.setEnabled(enabled);
        adblockSwitch.setEnabled(enabled);
        blockImageSwitch.setEnabled(enabled);
        javascriptSwitch.setEnabled(enabled);
        incognitoSwitch.setEnabled(enabled);
    }

    /**
     * Three cases: the dark branch, a selected non-default theme that was not added by the user,
     * and otherwise the light defaults.
     */
    public final void applyTheme(boolean dark) {
        closeButton.setActivated(dark);

        if (dark) {
            StatusBarUtils.setStatusBarLight(this, true);
            toolbarView.setBackgroundResource(R.drawable.ez);
            rootView.setBackgroundResource(R.color.bi);
            closeButton.setTextColor(nightTextColor);
            hostView.setTextColor(nightTextColor);
            uaTitleView.setTextColor(nightTextColor);
            adblockTitleView.setTextColor(nightTextColor);
            blockImageTitleView.setTextColor(nightTextColor);
            javascriptTitleView.setTextColor(nightTextColor);
            incognitoTitleView.setTextColor(nightTextColor);
            return;
        }

        ThemeInfo currentTheme = ServiceLocator.getInstance().getThemeRepository().getCurrentTheme();
        if (currentTheme != null && !currentTheme.isDefault() && !currentTheme.getUserAdd()) {
            StatusBarUtils.setStatusBarWithColor(this, false, currentTheme.getStatusBarColor());
            toolbarView.setBackgroundColor(currentTheme.getToolbarColor());
            rootView.setBackground(currentTheme.getThemeDrawable(applicationContext));
            ContextCompat.getColor(applicationContext, R.color.ig);
            int textColor = currentTheme.getDefaultTextColor();
            // A zero text color means the theme defines none, so the layout's own text colors are
            // kept.
            if (textColor != 0) {
                TextColorUtils.setTextColorRecursive(rootView, textColor);
            }
            return;
        }

        StatusBarUtils.setStatusBarLight(this, false);
        toolbarView.setBackgroundResource(R.drawable.ey);
        rootView.setBackgroundResource(R.color.bh);
        ContextCompat.getColor(applicationContext, R.color.ih);
    }

    public final void showUserAgentDialog() {
        try {
            UserAgentSelectView selectView = new UserAgentSelectView(this);
            // Preselects the current choice, including a custom value when uaIndex points past the
            // built-in entries.
            selectView.setUserAgent(uaIndex, uaValue);

            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.theme(theme.isNightMode() ? Theme.DARK : Theme.LIGHT);
            builder.customView(selectView, true);
            MaterialDialog dialog = builder.build();

            // The listener is attached after build() so the lambda can capture the dialog and
            // dismiss it in onUserAgentSelected.
            selectView.setListener((index, name, value) -> onUserAgentSelected(dialog, index, name, value));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A new config is created only when the URL passes isValidUrl and the host switch is on;
     * otherwise this returns without writing anything or setting a result. If the URL cannot be
     * parsed, the whole URL string is used as the host. An existing config is always updated, even
     * when it has been switched off.
     */
    public final void saveConfig() {
        try {
            BookmarkDao2 dao = BookmarkDao2.getInstance();
            enabled = hostSwitch.isChecked();
            if (websiteConfig == null) {
                if (!UrlUtils.isValidUrl(url)) {
                    return;
                }

                String host;
                try {
                    host = new URL(url).getHost();
                } catch (Exception e) {
                    host = url;
                }

                if (!enabled) {
                    return;
                }

                websiteConfig = new WebsiteConfig(
                        null,
                        host,
                        url,
                        host,
                        System.currentTimeMillis(),
                        enabled,
                        uaIndex,
                        uaTitle,
                        uaValue,
                        adblockSwitch.isChecked(),
                        javascriptSwitch.isChecked(),
                        blockImageSwitch.isChecked(),
                        incognitoSwitch.isChecked(),
                        false,
                        true,
                        null,
                        null,
                        null
                );
                dao.insertWebsiteConfig(websiteConfig);
            } else {
                websiteConfig.setEnable(enabled);
                websiteConfig.setUaIndex(uaIndex);
                websiteConfig.setUaTitle(uaTitle);
                websiteConfig.setUaValue(uaValue);
                websiteConfig.setAdblock(adblockSwitch.isChecked());
                websiteConfig.setBlockImage(blockImageSwitch.isChecked());
                websiteConfig.setJavaScript(javascriptSwitch.isChecked());
                websiteConfig.setIncognitoMode(incognitoSwitch.isChecked());
                dao.updateWebsiteConfig(websiteConfig);
            }

            // Reached only after a successful insert or update. Exceptions are printed and skip
            // the result.
            setResult(RESULT_OK);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Indices below length - 1 use the built-in names from the array, and every other index falls
     * back to the stored custom title or a generic string. For example, with a five-entry array,
     * indices 0–3 return array names, while 4 returns uaTitle.
     */
    public final String getUaName(int index) {
        String[] uaArray = applicationContext.getResources().getStringArray(R.array.o);
        if (index >= 0 && index < uaArray.length - 1) {
            return uaArray[index];
        }
        return !TextUtils.isEmpty(uaTitle) ? uaTitle : getString(R.string.m4);
    }

    public final void bindAdblock() {
        adblockTitleView.setText(R.string.jc);
        adblockSwitch.setChecked(adblock);
    }

    public final void bindCookie() {
        cookieTitleView.setText(R.string.gb);
    }

    /**
     * The host comes from the URL first. If there is no URL, it falls back to the config's host
     * and then to the config's URL, and the result fills a formatted string resource.
     */
    public final void bindHost() {
        String host = "";
        if (!TextUtils.isEmpty(url)) {
            try {
                host = new URL(url).getHost();
            } catch (Exception e) {
                host = url;
            }
        }

        if (TextUtils.isEmpty(host) && websiteConfig != null) {
            host = websiteConfig.getHost();
            if (TextUtils.isEmpty(host)) {
                host = websiteConfig.getUrl();
            }
        }

        hostView.setText(String.format(getString(R.string.ka), host));
        // The switch is set before bindSwitchListener runs, so this initial check does not trigger
        // onCheckedChanged.
        hostSwitch.setChecked(enabled);
    }

    /**
     * For a site with no config, the controls start disabled with the Default user agent, ad
     * blocking and JavaScript on, and images and incognito off.
     */
    public final void loadConfig() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        websiteConfig = (WebsiteConfig) intent.getSerializableExtra("websiteConfig");
        if (websiteConfig == null) {
            enabled = false;
            uaIndex = UserAgent.UserAgentIndex.Default.ordinal();
            uaTitle = "";
            uaValue = "";
            adblock = true;
            javaScript = true;
            blockImage = false;
            incognito = false;
        } else {
            enabled = websiteConfig.getEnable();
            uaIndex = websiteConfig.getUaIndex();
            uaTitle = websiteConfig.getUaTitle();
            uaValue = websiteConfig.getUaValue();
            adblock = websiteConfig.getAdblock();
            javaScript = websiteConfig.getJavaScript();
            blockImage = websiteConfig.getBlockImage();
            incognito = websiteConfig.getIncognitoMode();
        }
    }

    public final void bindIncognito() {
        incognitoTitleView.setText(R.string.gf);
        incognitoSwitch.setChecked(incognito);
    }

    /**
     * Registered last in onCreate so that the initial setChecked calls made while binding do not
     * fire it.
     */
    public final void bindSwitchListener() {
        hostSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * The rows reuse the same child ids for their title and switch, so each child is looked up
     * inside its own row.
     */
    public final void findViews() {
        rootView = findViewById(R.id.r4);
        toolbarView = findViewById(R.id.xk);
        closeButton = findViewById(R.id.xc);
        hostRow = findViewById(R.id.tg);
        hostView = hostRow.findViewById(R.id.xc);
        hostSwitch = hostRow.findViewById(R.id.xj);
        uaRow = findViewById(R.id.uf);
        uaTitleView = uaRow.findViewById(R.id.xc);
        uaNameView = uaRow.findViewById(R.id.z9);
        adblockRow = findViewById(R.id.su);
        adblockTitleView = adblockRow.findViewById(R.id.xc);
        adblockSwitch = adblockRow.findViewById(R.id.xj);
        cookieRow = findViewById(R.id.t5);
        cookieTitleView = cookieRow.findViewById(R.id.xc);
        SwitchMaterial cookieSwitch = cookieRow.findViewById(R.id.xj);
        javascriptRow = findViewById(R.id.tq);
        javascriptTitleView = javascriptRow.findViewById(R.id.xc);
        javascriptSwitch = javascriptRow.findViewById(R.id.xj);
        blockImageRow = findViewById(R.id.to);
        blockImageTitleView = blockImageRow.findViewById(R.id.xc);
        blockImageSwitch = blockImageRow.findViewById(R.id.xj);
        incognitoRow = findViewById(R.id.tp);
        incognitoTitleView = incognitoRow.findViewById(R.id.xc);
        incognitoSwitch = incognitoRow.findViewById(R.id.xj);
    }

    @Override
    public int getLayoutId() {
        return R.layout.b1;
    }

    public final void bindJavascript() {
        javascriptTitleView.setText(R.string.k_);
        javascriptSwitch.setChecked(javaScript);
    }

    public final void bindClickListeners() {
        View.OnClickListener listener = this::onButtonClick;
        closeButton.setText(R.string.mc);
        closeButton.setOnClickListener(listener);
        uaRow.setOnClickListener(listener);
    }

    public final void bindUaRow() {
        uaTitleView.setText(R.string.ma);
        uaNameView.setText(getUaName(uaIndex));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the host switch has this listener, so the check guards against other buttons.
        if (buttonView == hostSwitch) {
            setSwitchesEnabled(isChecked);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theme = ServiceLocator.getInstance().getUiSettings();
        BrowserCore.getInstance().getWebSettings();
        // The page colors follow this Intent extra, while the user-agent dialog theme follows
        // UiSettings.
        nightMode = getIntent().getBooleanExtra("nightMode", false);
        findViews();
        bindClickListeners();
        loadConfig();
        // Applies the loaded enabled state before binding, so a disabled config opens with its
        // controls greyed out.
        setSwitchesEnabled(enabled);
        bindHost();
        bindUaRow();
        bindAdblock();
        bindCookie();
        bindJavascript();
        bindBlockImage();
        bindIncognito();
        bindSwitchListener();
        applyTheme(nightMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so the caller receives RESULT_OK even when saveConfig returned
        // early.
        setResult(RESULT_OK);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void bindBlockImage() {
        blockImageTitleView.setText(R.string.gi);
        blockImageSwitch.setChecked(blockImage);
    }
}
