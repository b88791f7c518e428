/*
 * Checks that web settings written through IWebSettings read back unchanged after
 * AppStart.restart() builds BrowserCore again. It also checks how a user agent index selects a
 * string. Each start() call restarts the app and returns the new settings object. Values read
 * after it must therefore have been stored, not just kept on the old object.
 */
package app.settings.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.browser.database.BookmarkDao2;
import app.core.res.BrowserCore;

import com.calnevia.browser.plut.AppStart;
import com.calnevia.browser.plut.R;
import com.vs.browser.core.db.UserAgent;
import com.vs.browser.core.impl.settings.IWebSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebSettingsStoreTest {

    static IWebSettings start() {
        AppStart.restart();
        return BrowserCore.getInstance().getWebSettings();
    }

    @Test
    public void webSettingsAreKeptAfterTheAppRestarts() {
        IWebSettings settings = start();
        settings.setTextSize(150);
        settings.setJavaScriptEnabled(false);
        settings.setHomepageUrl("https://home.test/");
        settings.setBlockImageMode(IWebSettings.BlockImageMode.BlockImage);
        settings.setWallpaper("#ff0000");

        settings = start();
        assertEquals(150, settings.getTextSize());
        assertFalse(settings.isJavaScriptEnabled());
        assertEquals("https://home.test/", settings.getHomepageUrl());
        assertEquals(IWebSettings.BlockImageMode.BlockImage, settings.getBlockImageMode());
        assertEquals("#ff0000", settings.getWallpaper());
    }

    @Test
    public void theSelectedCustomUserAgentIsUsedForIndexFour() {
        IWebSettings settings = start();
        // A custom agent is added and marked selected through the DAO; index 4 is expected to use
        // that selected agent's value after a restart.
        BookmarkDao2.getInstance().addUserAgent("Mine", "MineAgent/1.0");
        // get(0) relies on this being the first user agent row in the DAO.
        UserAgent mine = BookmarkDao2.getInstance().getUserAgents().get(0);
        mine.setSelected(true);
        BookmarkDao2.getInstance().updateUserAgent(mine);
        settings.setUserAgentIndex(4);
        settings = start();
        assertEquals("MineAgent/1.0", settings.getUserAgent());
        settings.setUserAgentIndex(3);
        // Index 3 is expected to map directly to the fourth entry of the ua_value_array resource,
        // with no restart needed.
        String desktop = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.ua_value_array)[3];
        assertEquals(desktop, settings.getUserAgent());
    }
}
