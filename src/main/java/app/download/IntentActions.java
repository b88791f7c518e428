/*
 * Builds broadcast action strings by prefixing the app's package name, so each installed app gets
 * its own actions, and the same package always yields the same string.
 */
package app.download;

import android.content.Context;

public class IntentActions {

    public static String notificationAction(Context context) {
        // Unlike the other actions, this one has no .downloader segment after the package name.
        return context.getPackageName() + ".intent.action.DOWNLOAD_NOTIFICATION";
    }

    public static String retryAction(Context context) {
        return context.getPackageName() + ".downloader.intent.action.RETRY";
    }

    public static String outQueueAction(Context context) {
        return context.getPackageName() + ".downloader.intent.action.OUT_QUEUE";
    }

    public static String inQueueAction(Context context) {
        return context.getPackageName() + ".downloader.intent.action.IN_QUEUE";
    }

    public static String notificationClearedAction(Context context) {
        return context.getPackageName() + ".downloader.intent.action.NOTIFICATION_CLEARED";
    }
}
