/*
 * Stores browser UI preferences in a private SharedPreferences file named "uisettings", and every
 * write goes through one shared Editor. Each getter supplies its own default when its key is
 * absent, and some defaults are computed from the device locale on each call rather than stored.
 * Writes use apply, which is asynchronous, except setAppLanguage, which uses commit. versionState
 * lives only in memory and starts at 3, so checkVersionUpgrade must run before isFirstLaunch can
 * report true.
 */
package app.ui.settings;

import app.database.dao.LanguageIds;
import app.util.ChannelUtils;
import app.analytics.ReferrerTracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Locale;
import java.util.StringTokenizer;

public class SharedUiSettings implements UiSettings {
    public final Context context;
    public final SharedPreferences p;
    /**
     * One Editor is created and reused, so each apply also writes any other pending edits made
     * through it.
     */
    public final SharedPreferences.Editor editor;
    // 1 = first launch, 2 = upgraded from an older version, 3 = same version as last launch
    public int versionState = 3;

    public SharedUiSettings(Context con) {
        context = con;
        p = context.getSharedPreferences("uisettings", Context.MODE_PRIVATE);
        editor = p.edit();
    }

    @Override
    public void setUiMode(int v) {
        editor.putInt("ui_mode", v).apply();
    }

    @Override
    public String getTheme() {
        return p.getString("theme", "default");
    }

    @Override
    public void setTheme(String name) {
        editor.putString("theme", name).apply();
    }

    @Override
    public void clearAll() {
        // Removes every key, including last_version_code, so all getters fall back to their
        // defaults and the next checkVersionUpgrade treats the run as a first launch.
        editor.clear().apply();
    }

    @Override
    public void setRotation(int v) {
        editor.putInt("rotation", v).apply();
    }

    @Override
    public void setNightMode(boolean v) {
        editor.putBoolean("night_mode", v).apply();
    }

    @Override
    public boolean isNightMode() {
        return p.getBoolean("night_mode", false);
    }

    @Override
    public void setClearHistoryOnExit(boolean v) {
        editor.putBoolean("clear_history_exit", v).apply();
    }

    @Override
    public void setTransLanguage(String v) {
        editor.putString("trans_language", v).apply();
    }

    @Override
    public boolean isHomePageLogo() {
        return p.getBoolean("home_page_logo", true);
    }

    @Override
    public void setClearDataSelects(Integer[] vs) {
        // A null or empty array leaves the stored value untouched; {0, 2} is saved as "0,2," with
        // a trailing comma.
        if (vs != null && vs.length > 0) {
            StringBuilder sb = new StringBuilder();
            for (Integer v : vs) {
                sb.append(v).append(',');
            }
            editor.putString("clear_data_selects", sb.toString()).apply();
        }
    }

    @Override
    public boolean isFirstLaunch() {
        return versionState == 1;
    }

    @Override
    public void checkVersionUpgrade() {
        // A value of -1 means no version has ever been recorded, so this is a first launch.
        int lastCode = p.getInt("last_version_code", -1);
        if (lastCode == -1) {
            versionState = 1;
            editor.putInt("last_version_code", ChannelUtils.getVersionCode(context)).apply();
            ReferrerTracker.trackInstallSource(context);
        } else {
            int cur = ChannelUtils.getVersionCode(context);
            // Example: stored 10 and current 12 gives state 2 and stores 12; if the current code
            // is 10 or lower, state is 3 and the stored code is not lowered.
            if (cur > lastCode) {
                versionState = 2;
                editor.putInt("last_version_code", cur).apply();
            } else {
                versionState = 3;
            }
        }
    }

    @Override
    public void setCardMostVisit(boolean v) {
        editor.putBoolean("card_most_visit", v).apply();
    }

    @Override
    public String getTransLanguage() {
        // When the key is missing, the device-based default is computed on each call and is not
        // saved.
        return p.getString("trans_language", getDefaultLanguage());
    }

    @Override
    public boolean isSlideBack() {
        return p.getBoolean("slide_back", true);
    }

    @Override
    public void setSlideBack(boolean v) {
        editor.putBoolean("slide_back", v).apply();
    }

    @Override
    public void setBottombarMode(int v) {
        editor.putInt("bottombar_mode", v).apply();
    }

    @Override
    public boolean isAutoHideToolbar() {
        return p.getBoolean("auto_hide_toolbar", true);
    }

    @Override
    public void setSearch(String v) {
        editor.putString("search", v).apply();
    }

    @Override
    public Integer[] getClearDataSelects() {
        String str = p.getString("clear_data_selects", "");
        Integer[] result = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                // StringTokenizer skips the empty piece after the trailing comma, so "0,2," yields
                // two tokens and [0, 2].
                StringTokenizer st = new StringTokenizer(str, ",");
                int count = st.countTokens();
                if (count > 0) {
                    Integer[] selects = new Integer[count];
                    for (int i = 0; i < count; i++) {
                        selects[i] = Integer.parseInt(st.nextToken());
                    }
                    result = selects;
                }
            } catch (Exception e) {
            }
        }
        if (result == null) {
            result = new Integer[]{0, 1, 2};
        }
        return result;
    }

    @Override
    public int getBottombarMode() {
        return p.getInt("bottombar_mode", 0);
    }

    @Override
    public void setAppLanguage(String language) {
        // commit writes synchronously, so the language is on disk before this returns.
        editor.putString("app_language", language).commit();
    }

    @Override
    public void setRestoreTabOnStart(boolean v) {
        editor.putBoolean("restore_tab_on_start", v).apply();
    }

    @Override
    public boolean isClearHistoryOnExit() {
        return p.getBoolean("clear_history_exit", false);
    }

    @Override
    public int getRotation() {
        int result = p.getInt("rotation", 0);
        // A stored value outside 0 to 2 is read as 0.
        if (result < 0 || result > 2) result = 0;
        return result;
    }

    @Override
    public int getUiMode() {
        return p.getInt("ui_mode", 0);
    }

    @Override
    public boolean isCardMostVisit() {
        return p.getBoolean("card_most_visit", true);
    }

    @Override
    public String getSearch() {
        // The variable holds the device language code; "zh" makes Baidu the default, any other
        // language makes it Google, and that default is not stored.
        String country = Locale.getDefault().getLanguage();
        String defaultName = "zh".equalsIgnoreCase(country) ? "Baidu" : "Google";
        return p.getString("search", defaultName);
    }

    @Override
    public void setAutoHideToolbar(boolean v) {
        editor.putBoolean("auto_hide_toolbar", v).apply();
    }

    @Override
    public String getAppLanguage() {
        return p.getString("app_language", "default");
    }

    @Override
    public boolean isRestoreTabOnStart() {
        return p.getBoolean("restore_tab_on_start", true);
    }

    @Override
    public void setHomePageLogo(boolean b) {
        editor.putBoolean("home_page_logo", b).apply();
    }

    @Override
    public boolean isFullscreen() {
        return p.getBoolean("fullscreen", false);
    }

    @Override
    public boolean hasTopToolbar() {
        int mode = getBottombarMode();
        // Bottom bar modes 3, 4 and 5 (the URL bottom bars) have no top toolbar.
        return !((mode == 3) || (mode == 4) || (mode == 5));
    }

    public final String getDefaultLanguage() {
        try {
            String lang = Locale.getDefault().getLanguage();
            // The device language is returned only when it exactly equals one of the codes in this
            // resource array; for example "fr" missing from the array, or any exception, gives
            // "en".
            String[] languages = context.getResources().getStringArray(LanguageIds.language_code);
            for (String it : languages) {
                if (lang.equals(it))
                    return lang;
            }
        } catch (Exception e) {
        }
        return "en";
    }

    @Override
    public void setFullscreen(boolean v) {
        editor.putBoolean("fullscreen", v).apply();
    }

    /** The app language chosen in the settings; "default" follows the device. */
    @Override
    public Locale getLocale() {
        String language = getAppLanguage();
        // Any other value is parsed as a BCP 47 tag, for example "pt-BR".
        return "default".equals(language) ? Locale.getDefault() : Locale.forLanguageTag(language);
    }

    @Override
    public boolean isDefaultWebsitesEnabled() {
        return p.getBoolean("default_websites", true);
    }
}
