package app.browser.common.util;

import android.text.TextUtils;

/**
 * Helpers over the app language codes stored in UiSettings ("default" follows the system).
 */
public class LocaleUtils {
    public static boolean isAutoLanguage(String language) {
        return TextUtils.isEmpty(language) || "default".equals(language);
    }

    /** True for the right-to-left languages among the codes (e.g. "ar", "fa", "he", "ur"). */
    public static boolean isRtl(String language) {
        if (isAutoLanguage(language)) {
            language = java.util.Locale.getDefault().getLanguage();
        }
        String code = language.split("[-_]")[0];
        return "ar".equals(code) || "fa".equals(code) || "he".equals(code) || "iw".equals(code) || "ur".equals(code);
    }
}
