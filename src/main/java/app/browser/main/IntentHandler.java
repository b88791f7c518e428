package app.browser.main;

import app.core.browser.qrcode.QrCodeScanner;
import app.tab.core.Tab;
import app.tabmodel.TabManager;
import app.util.UrlOpener;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.vs.browser.core.impl.tabmodel.TabModel;

import ui.home.BrowserDelegate;

/**
 * Hands the main screen's start and new intents on: a VIEW intent opens its URL (in the current tab
 * when the app itself asked for it, else in a new tab), the widget's actions open the URL input or
 * the QR scanner.
 */
public class IntentHandler {

    public static final String ACTION_SEARCH_WIDGET_CLICK = "com.calnevia.browser.ACTION_SEARCH_WIDGET_CLICK";
    public static final String ACTION_QRCODE_WIDGET_CLICK = "com.calnevia.browser.ACTION_QRCODE_WIDGET_CLICK";

    public static void handleIntent(Activity activity, TabManager tabs, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_SEARCH_WIDGET_CLICK.equals(action)) {
            if (activity instanceof BrowserDelegate) {
                ((BrowserDelegate) activity).showSearchInput(null);
            }
        } else if (ACTION_QRCODE_WIDGET_CLICK.equals(action)) {
            QrCodeScanner.startScan(activity);
        } else if (Intent.ACTION_VIEW.equals(action)) {
            String url = intent.getDataString();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (url.startsWith("v://file://") || url.startsWith("v://content://")) {
                // The app's own screens open local files as "v://" + file URI.
                url = url.substring(4);
            }
            Tab current = tabs.getCurrentTab();
            if (intent.hasExtra(UrlOpener.EXTRA_NEW_TAB)) {
                if (!intent.getBooleanExtra(UrlOpener.EXTRA_NEW_TAB, false) && current != null) {
                    current.loadUrlDefault(url);
                } else {
                    tabs.createTab(url, TabModel.TabLaunchType.FROM_LINK, current, tabs.isIncognitoSelected());
                }
            } else {
                tabs.createTab(url, TabModel.TabLaunchType.FROM_EXTERNAL_APP, null, false);
            }
        }
    }
}
