/*
 * Defines how browser UI preferences are read and written: display options, language and search
 * choices, privacy and startup options, and launch-version tracking. Getters return a default when
 * nothing has been stored.
 */
package app.ui.settings;

import java.util.Locale;

public interface UiSettings {
    void setUiMode(int i);

    String getTheme();

    void setFullscreen(boolean v);

    boolean isFullscreen();

    void setTheme(String name);

    void clearAll();

    void setRotation(int val);

    boolean isNightMode();

    void setClearHistoryOnExit(boolean val);

    void setTransLanguage(String trans);

    boolean isHomePageLogo();

    void setClearDataSelects(Integer[] selects);

    /**
     * In SharedUiSettings this is true only after checkVersionUpgrade has found no recorded
     * version during the same run.
     */
    boolean isFirstLaunch();

    void checkVersionUpgrade();

    void setCardMostVisit(boolean v);

    String getTransLanguage();

    boolean isSlideBack();

    void setSlideBack(boolean v);

    void setBottombarMode(int v);

    boolean isAutoHideToolbar();

    void setSearch(String v);

    Integer[] getClearDataSelects();

    int getBottombarMode();

    void setAppLanguage(String l);

    void setRestoreTabOnStart(boolean b);

    boolean isClearHistoryOnExit();

    int getRotation();

    int getUiMode();

    boolean isCardMostVisit();

    String getSearch();

    void setAutoHideToolbar(boolean v);

    String getAppLanguage();

    boolean isRestoreTabOnStart();

    void setHomePageLogo(boolean b);

    /**
     * This is derived from the bottom-bar mode, not stored as a setting of its own.
     */
    boolean hasTopToolbar();

    void setNightMode(boolean nightMode);

    Locale getLocale();

    boolean isDefaultWebsitesEnabled();
}
