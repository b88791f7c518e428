package app.common.util.locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ContextUtils {

    /** A context whose resources use the given locale; the context itself when locale is null. */
    public static Context wrapContext(Context base, Locale locale) {
        if (locale == null) {
            return base;
        }
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
