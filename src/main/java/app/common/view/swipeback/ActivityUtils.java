package app.common.view.swipeback;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Switches an activity's window between translucent (the activity below shows through while the
 * page is swiped away) and opaque, through Activity's hidden convertToTranslucent/convertFromTranslucent.
 * Where the platform refuses the call, the window stays as it is.
 */
public class ActivityUtils {

    public static void convertActivityFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable ignored) {
        }
    }

    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> callback = null;
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) {
                    callback = c;
                }
            }
            Method method;
            try {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", callback,
                        android.app.ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(activity, null, null);
            } catch (NoSuchMethodException e) {
                method = Activity.class.getDeclaredMethod("convertToTranslucent", callback);
                method.setAccessible(true);
                method.invoke(activity, new Object[]{null});
            }
        } catch (Throwable ignored) {
        }
    }
}
