package app.util;

import android.content.Context;

/**
 * The authority of the app's androidx FileProvider (declared in the manifest).
 */
public class FileProviderAuthority {

    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
