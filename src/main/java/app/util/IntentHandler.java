package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Hands URLs of the phone's own apps (mail, phone, SMS, maps) to the system.
 */
public class IntentHandler {

    private static final String[] SYSTEM_SCHEMES = {"mailto:", "tel:", "sms:", "smsto:", "geo:"};

    /** True when the URL went to another app and the page must not load it. */
    public static boolean handleIntent(Context context, String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        for (String scheme : SYSTEM_SCHEMES) {
            if (lower.startsWith(scheme)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }
}
