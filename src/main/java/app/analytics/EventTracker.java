/*
 * Static analytics entry points for initialization, user id, user properties and Bundle events;
 * ReferrerTracker forwards its user id and properties here.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

/**
 * Analytics hooks; all of them are no-ops.
 */
public class EventTracker {

    public static void initialize(Context context) {}

    public static void setUserProperty(String key, String value) {}

    public static void setUserId(String userId) {}

    public static void logEvent(Bundle event) {}
}
