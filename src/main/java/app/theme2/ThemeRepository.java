/*
 * Defines how themes are read, saved, deleted and selected as the current one.
 */
package app.theme2;

import com.vs.browser.database.ThemeInfo;

import java.util.ArrayList;
import java.util.List;

public interface ThemeRepository {
    ThemeInfo getCurrentTheme();

    void deleteThemes(List<ThemeInfo> list);

    void saveTheme(ThemeInfo themeInfo);

    ArrayList<ThemeInfo> getThemes();

    void setCurrentTheme(ThemeInfo themeInfo);
}
