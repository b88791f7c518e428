package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL in the browser's main screen (com.vs.browser.BrowserActivity) with an ACTION_VIEW intent.
 */
public class UrlOpener {

    public static final String BROWSER_ACTIVITY = "com.vs.browser.BrowserActivity";
    /** Boolean extra: open the URL in a new tab. */
    public static final String EXTRA_NEW_TAB = "new_tab";

    public static void openUrl(Context context, String url, boolean newTab) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClassName(context, BROWSER_ACTIVITY);
        intent.putExtra(EXTRA_NEW_TAB, newTab);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Context context, String url, boolean newTab) {
        openUrl(context, url, newTab);
    }
}
