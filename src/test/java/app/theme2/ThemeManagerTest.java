/*
 * Checks the theme repository against the theme name kept in the UI settings. Each test calls
 * AppStart.restart first and fetches the repository from ServiceLocator. getCurrentTheme is
 * expected to follow the name setTheme last stored and to fall back to the theme named default
 * when no stored theme has that name. A theme saved through the repository must still be there
 * after another restart. A database left at schema version 10, whose THEME_INFO table has the
 * older column set, must open with the user's row and every light-mode flag kept.
 */
package app.theme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import app.database.dao.DatabaseMaster;

import app.service.ServiceLocator;

import com.calnevia.browser.plut.AppStart;
import com.vs.browser.database.ThemeInfo;

import org.junit.Test;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @Test
    public void themesAreSeededAndTheCurrentOneFollowsTheThemeSetting() {
        AppStart.restart();
        ThemeRepository themes = ServiceLocator.getInstance().getThemeRepository();
        // After a restart with no user themes, four seeded themes are expected, and the default
        // one is current before any theme is set.
        assertEquals(4, themes.getThemes().size());
        assertTrue(themes.getCurrentTheme().isDefault());

        ServiceLocator.getInstance().getUiSettings().setTheme("blue");
        ThemeInfo blue = themes.getCurrentTheme();
        assertEquals("blue", blue.getName());
        assertEquals(Color.parseColor("#1E88E5"), blue.getToolbarColor());
        assertTrue(blue.isLightMode());

        // No stored theme is named "gone", so the current theme falls back to the one named
        // default instead of failing.
        ServiceLocator.getInstance().getUiSettings().setTheme("gone");
        assertEquals("default", themes.getCurrentTheme().getName());
    }

    @Test
    public void anAddedThemeIsStoredBesideTheSeededOnes() {
        AppStart.restart();
        ServiceLocator.getInstance().getThemeRepository()
                .saveTheme(new ThemeInfo(null, "mine", "", "", "", "", "", "/sdcard/a.jpg", "", true, true, "0", ""));
        // The second restart builds a fresh repository, so the count of five (four seeded plus
        // "mine") has to come from what was stored, not from memory.
        AppStart.restart();
        assertEquals(5, ServiceLocator.getInstance().getThemeRepository().getThemes().size());
    }

    @Test
    public void anUpgradeFromVersion10KeepsTheUserThemeAndEachLightMode() {
        // the database a version 10 build left: the theme table has no STATUS_COLOR column yet
        RuntimeEnvironment.getApplication().deleteDatabase("app");
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("app", 0, null);
        // createAllTables builds every table; only THEME_INFO is then dropped and recreated with
        // the columns listed below.
        DatabaseMaster.createAllTables(new StandardDatabase(db), false);
        db.execSQL("DROP TABLE THEME_INFO");
        db.execSQL("CREATE TABLE THEME_INFO (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, TOP_COLOR TEXT,"
                + " BOTTOM_COLOR TEXT, MIDDLE_START_COLOR TEXT, MIDDLE_END_COLOR TEXT, MIDDLE_RES TEXT, TEXT_COLOR TEXT,"
                + " USER_ADD INTEGER NOT NULL, DELETE_ABLE INTEGER NOT NULL, LIGHT_MODE TEXT, EXTRA TEXT)");
        // The one user row stores its image path, a text colour and LIGHT_MODE as the text '1';
        // after the upgrade that row must read as light mode.
        db.execSQL("INSERT INTO THEME_INFO (NAME, MIDDLE_RES, TEXT_COLOR, USER_ADD, DELETE_ABLE, LIGHT_MODE)"
                + " VALUES ('mine', '/sdcard/a.jpg', '#ffffff', 1, 1, '1')");
        // The stored schema version is what marks this file as written by version 10 when the app
        // next opens it.
        db.setVersion(10);
        db.close();

        AppStart.restart();
        ThemeRepository themes = ServiceLocator.getInstance().getThemeRepository();
        // Five themes: the four seeded ones plus the user row the upgrade kept.
        assertEquals(5, themes.getThemes().size());
        ServiceLocator.getInstance().getUiSettings().setTheme("mine");
        ThemeInfo mine = themes.getCurrentTheme();
        assertEquals("/sdcard/a.jpg", mine.getMiddleRes());
        assertTrue(mine.isLightMode());
        ServiceLocator.getInstance().getUiSettings().setTheme("blue");
        // A seeded theme's light-mode flag must also come through the upgrade, not only the user
        // row's.
        assertTrue(themes.getCurrentTheme().isLightMode());
    }
}
