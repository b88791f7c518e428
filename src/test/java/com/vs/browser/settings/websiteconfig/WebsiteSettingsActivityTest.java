/*
 * Covers per-site settings: adding a site from a URL, toggling its options, reopening and deleting
 * it, and reaching the site screen from a loaded page. One test checks that a site with its own
 * user agent gets that agent when loaded, while other sites keep the global one. A further test
 * checks that a long press on a row shows its menu and opens no editor. Some tests restart the app
 * so the main screen reads the stored configs from scratch.
 */
package com.vs.browser.settings.websiteconfig;

import static com.vs.browser.settings.SettingsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import app.browser.database.BookmarkDao2;
import app.core.res.BrowserCore;
import app.dispatch.MainThreadNotifier;

import com.afollestad.materialdialogs.MaterialDialog;
import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserActivityTest;
import com.vs.browser.core.db.WebsiteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebsiteSettingsActivityTest {

    @Test
    public void siteConfigIsAddedEditedAndDeleted() {
        WebsiteSettingsActivity list = open(WebsiteSettingsActivity.class);
        tap(list, R.id.h1);
        MaterialDialog urlDialog = dialog();
        input("no url");
        // Text that is not a URL leaves an error on the dialog's input, so no editor is started
        // for it.
        assertNotNull(urlDialog.getInputEditText().getError());
        urlDialog.getInputEditText().setText("https://news.example/today");
        press(urlDialog, com.afollestad.materialdialogs.DialogAction.POSITIVE);
        Intent edit = started(list);
        // The full URL goes to the editor as the "url" extra; the host is only extracted when the
        // config is stored.
        assertEquals("https://news.example/today", edit.getStringExtra("url"));

        // The editor is built from the started intent, because Robolectric only records the
        // request to start it.
        CustomWebsiteConfigActivity config = Robolectric.buildActivity(CustomWebsiteConfigActivity.class, edit).setup().get();
        config.findViewById(R.id.tg).findViewById(R.id.xj).performClick();
        config.findViewById(R.id.tq).findViewById(R.id.xj).performClick();
        // Finishing the editor stores the config; the assertions below read the stored record
        // directly.
        config.finish();
        WebsiteConfig stored = BookmarkDao2.getInstance().getWebsiteConfigs().get(0);
        assertEquals("news.example", stored.getHost());
        assertTrue(stored.getEnable());
        assertFalse(stored.getJavaScript());
        assertTrue(stored.getAdblock());

        // The result, delivered with no data, hands control back to the list; row 0 must then
        // exist for the click below.
        list.onActivityResult(1, android.app.Activity.RESULT_OK, null);
        row(list, 0).performClick();
        CustomWebsiteConfigActivity again = Robolectric.buildActivity(CustomWebsiteConfigActivity.class, started(list)).setup().get();
        again.findViewById(R.id.to).findViewById(R.id.xj).performClick();
        again.finish();
        // Reopening the stored site and toggling one more option updates the same record instead
        // of adding a second one.
        assertTrue(BookmarkDao2.getInstance().getWebsiteConfigs().get(0).getBlockImage());

        row(list, 0).performLongClick();
        pickMenuItem(R.id.ee);
        // Deleting from the row menu removes the only stored config, which leaves the store empty.
        assertTrue(BookmarkDao2.getInstance().getWebsiteConfigs().isEmpty());
    }

    @Test
    public void pageSiteSettingsOpenTheSiteScreenWithTheDefaultUserAgent() {
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        BrowserActivity main = BrowserActivityTest.launch(null).get();
        BrowserActivityTest.typeInUrlBar(main, "http://127.0.0.1:8080/news");
        WebView web = BrowserActivityTest.findWebView(main.tabManager.getCurrentTab().getView());
        // The page is marked finished by hand, because the Robolectric WebView never loads real
        // content.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:8080/news");
        main.toolbar.siteIconButton.performClick();
        // Confirming the dialog opened from the site icon makes the main screen start the site
        // settings screen.
        press(dialog(), com.afollestad.materialdialogs.DialogAction.POSITIVE);
        Intent intent = started(main);
        // The started intent is resolved through the package manager, which checks that the
        // manifest routes it to the site config screen.
        assertEquals(CustomWebsiteConfigActivity.class.getName(), main.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        CustomWebsiteConfigActivity site = Robolectric.buildActivity(CustomWebsiteConfigActivity.class, intent).setup().get();
        assertEquals("Site: 127.0.0.1", site.hostView.getText().toString());
        // A site with no agent of its own shows the default agent's name.
        assertEquals(site.getString(R.string.m2), site.uaNameView.getText().toString());
    }

    @Test
    public void aSiteOnAPresetLoadsWithItsAgentAndOtherSitesKeepTheGlobalOne() {
        WebsiteSettingsActivity list = open(WebsiteSettingsActivity.class);
        BrowserCore.getInstance().getWebSettings().setUserAgentIndex(2); // global agent: iPhone
        String[] sites = {"https://news.example/today", "https://other.example/"};
        for (String site : sites) {
            tap(list, R.id.h1);
            input(site);
            CustomWebsiteConfigActivity config = Robolectric.buildActivity(CustomWebsiteConfigActivity.class, started(list)).setup().get();
            config.findViewById(R.id.tg).findViewById(R.id.xj).performClick();
            // The reference comparison works because site is read from the same array, so only the
            // first site matches.
            if (site == sites[0]) { // the first site picks "Android", the other stays on "Default"
                tap(config, R.id.uf);
                // Row 1 of the agent picker maps to index 1 of ua_value_array, which the first
                // site is later expected to load with.
                row(((UserAgentSelectView) dialog().getCustomView()).recyclerView, 1).performClick();
            }
            config.finish();
        }

        // Restarting the app makes the new main screen read the stored site configs rather than
        // any state held over from the list screen.
        BrowserCore.instance = null;
        MainThreadNotifier.instance = new MainThreadNotifier();
        AppStart.restart();
        BrowserActivity main = BrowserActivityTest.launch(null).get();
        String[] agents = main.getResources().getStringArray(R.array.ua_value_array);
        for (int i = 0; i < 2; i++) {
            BrowserActivityTest.typeInUrlBar(main, sites[i]);
            WebView web = BrowserActivityTest.findWebView(main.tabManager.getCurrentTab().getView());
            // Page start is fired by hand, since that is when the per-site agent has to be
            // applied.
            shadowOf(web).getWebViewClient().onPageStarted(web, sites[i], null);
            // Site 0 picked row 1, so it expects agents[1]; site 1 has no agent of its own, so it
            // expects agents[2], the global index set earlier.
            assertEquals(agents[i + 1], web.getSettings().getUserAgentString());
        }
    }

    @Test
    public void longPressShowsTheRowMenuWithoutOpeningTheEditor() {
        WebsiteSettingsActivity list = open(WebsiteSettingsActivity.class);
        tap(list, R.id.h1);
        input("https://news.example/today");
        CustomWebsiteConfigActivity config = Robolectric.buildActivity(CustomWebsiteConfigActivity.class, started(list)).setup().get();
        config.findViewById(R.id.tg).findViewById(R.id.xj).performClick();
        config.finish();
        // The list is refreshed through the activity result so row 0 exists before the long press.
        list.onActivityResult(1, android.app.Activity.RESULT_OK, null);

        longPress(row(list, 0));
        // A long press must not start the editor, so no intent has been recorded.
        assertNull(started(list));
        pickMenuItem(R.id.ee);
        assertTrue(BookmarkDao2.getInstance().getWebsiteConfigs().isEmpty());
    }
}
