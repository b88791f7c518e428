package app.util.io;

import android.content.Context;
import android.net.NetworkInfo;

/**
 * Network state for the download engine (same as app.util.NetworkUtils).
 */
public class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return app.util.NetworkUtils.getActiveNetworkInfo(context);
    }
}
