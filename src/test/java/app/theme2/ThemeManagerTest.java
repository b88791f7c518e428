package app.theme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import app.service.ServiceLocator;

import com.calnevia.browser.plut.AppStart;
import com.vs.browser.database.ThemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @Test
    public void themesAreSeededAndTheCurrentOneFollowsTheThemeSetting() {
        AppStart.restart();
        ThemeRepository themes = ServiceLocator.getInstance().getBrowserDaoSession();
        assertEquals(4, themes.getThemes().size());
        assertTrue(themes.getCurrentTheme().isDefault());

        ServiceLocator.getInstance().getThemeStore().setTheme("blue");
        ThemeInfo blue = themes.getCurrentTheme();
        assertEquals("blue", blue.getName());
        assertEquals(Color.parseColor("#1E88E5"), blue.getToolbarColor());
        assertTrue(blue.isLightMode());

        ServiceLocator.getInstance().getThemeStore().setTheme("gone");
        assertEquals("default", themes.getCurrentTheme().getName());
    }

    @Test
    public void anAddedThemeIsStoredBesideTheSeededOnes() {
        AppStart.restart();
        ServiceLocator.getInstance().getBrowserDaoSession()
                .saveTheme(new ThemeInfo(null, "mine", "", "", "", "", "", "/sdcard/a.jpg", "", true, true, "0", ""));
        AppStart.restart();
        assertEquals(5, ServiceLocator.getInstance().getBrowserDaoSession().getThemes().size());
    }
}
