package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.Locale;

/**
 * The distribution channel (asset file "channel", else "official") and the app's name and version.
 */
public class ChannelUtils {

    private static final String CHANNEL_FILE = "channel";
    private static String channel;

    public static boolean hasChannelFile(Context context) {
        try {
            context.getAssets().open(CHANNEL_FILE).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getChannel(Context context) {
        if (channel == null) {
            String text = hasChannelFile(context) ? AssetLoader.readAssetText(context, CHANNEL_FILE).trim() : "";
            channel = text.isEmpty() ? "official" : text;
        }
        return channel;
    }

    public static String getChannelName(Context context) {
        return getChannel(context);
    }

    /** Channels named "cn..." are the Chinese builds; every other one is international. */
    public static boolean isInternational(Context context) {
        return !getChannel(context).toLowerCase(Locale.ROOT).startsWith("cn");
    }

    public static boolean isOverseas(Context context) {
        return isInternational(context);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
