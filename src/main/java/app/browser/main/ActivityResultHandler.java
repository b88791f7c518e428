package app.browser.main;

import app.core.browser.qrcode.QrCodeScanner;
import app.core.main.ui.search.VoiceInputHelper;
import app.tab.core.Tab;
import app.tabmodel.TabManager;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.TextUtils;

import java.util.ArrayList;

import ui.home.BrowserDelegate;

/**
 * Results that come back to the main screen: the page's file chooser (request 11) goes to the
 * current tab; a QR code or a spoken text opens the URL input filled with it.
 */
public class ActivityResultHandler {

    public static final int REQUEST_FILE_CHOOSER = 11;

    public static void onActivityResult(Activity activity, TabManager tabs, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER) {
            Tab tab = tabs.getCurrentTab();
            if (tab != null) {
                tab.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || !(activity instanceof BrowserDelegate)) {
            return;
        }
        String text = null;
        if (requestCode == QrCodeScanner.REQUEST_CODE) {
            text = data.getStringExtra(QrCodeScanner.EXTRA_RESULT);
        } else if (requestCode == VoiceInputHelper.REQUEST_CODE) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            text = results == null || results.isEmpty() ? null : results.get(0);
        }
        if (!TextUtils.isEmpty(text)) {
            ((BrowserDelegate) activity).showSearchInput(text);
        }
    }
}
