/*
 * Keeps an in-memory list of themes that the constructor fills from the database. When the
 * database has none, it parses the bundled theme asset and inserts those themes, so later starts
 * read from the database. The current theme is stored only as a name in the UI settings and is
 * resolved against the in-memory list, with a placeholder named "default" when nothing matches.
 * deleteThemes and saveTheme write to the database through the service locator and leave the
 * in-memory list unchanged.
 */
package app.theme2;

import app.database.dao.DatabaseManager;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.service.ServiceLocator;
import app.util.AssetLoader;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vs.browser.database.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager implements ThemeRepository {
    public ArrayList<ThemeInfo> themes;

    public ThemeManager(Context context, DatabaseManager dbManager) {
        try {
            // The cast needs the DAO to return an ArrayList; any exception here, from the cast,
            // the parse or the insert, is printed and leaves themes as last assigned, possibly
            // null.
            this.themes = (ArrayList<ThemeInfo>) dbManager.getThemes();
            if (this.themes == null || this.themes.isEmpty()) {
                this.themes = (ArrayList<ThemeInfo>) JSON.parseArray(loadThemeJson(context), ThemeInfo.class);
                dbManager.insertThemes(this.themes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String loadThemeJson(Context context) {
        return AssetLoader.readAssetText(context, "theme/theme.dat");
    }

    @Override
    public ThemeInfo getCurrentTheme() {
        String currentThemeName = ServiceLocator.getInstance().getUiSettings().getTheme();
        ThemeInfo theme = findThemeByName(currentThemeName);
        // The fallback is a fresh ThemeInfo with only its name set; it is not added to the list.
        if (theme == null) {
            theme = new ThemeInfo();
            theme.setName("default");
        }
        return theme;
    }

    @Override
    public void deleteThemes(List<ThemeInfo> themesList) {
        ServiceLocator.getInstance().getDatabaseManager().deleteThemes(themesList);
    }

    @Override
    public void saveTheme(ThemeInfo theme) {
        ServiceLocator.getInstance().getDatabaseManager().insertTheme(theme);
    }

    @Override
    public ArrayList<ThemeInfo> getThemes() {
        return this.themes;
    }

    /** Selects the theme and tells the main screen, as a tap in the theme list does. */
    @Override
    public void setCurrentTheme(ThemeInfo theme) {
        ServiceLocator.getInstance().getUiSettings().setTheme(theme.getName());
        MainThreadNotifier.getInstance().post(new ResultWrapper(264));
    }

    public ThemeInfo findThemeByName(String name) {
        // An empty name or a null list gives null; the first theme with an equal name wins.
        if (!TextUtils.isEmpty(name) && this.themes != null) {
            for (ThemeInfo info : this.themes) {
                if (name.equals(info.getName())) {
                    return info;
                }
            }
        }
        return null;
    }
}
