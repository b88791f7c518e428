/*
 * Shows toasts from a resource id or from text. On API 25 the toast is built with the given
 * context, and its internal handler is swapped through reflection for a SafeHandler that swallows
 * exceptions thrown while a message is handled. Other versions build it with the application
 * context.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toast 工具类，Android 7.1.1 上拦截 Toast 消息分发中的异常
 */
public class ToastUtils {

    public static Field tnField;
    public static Field handlerField;

    public static void hookToast(Toast toast) {
        try {
            // If the lookup failed, the fields stay null and the next line throws; that exception
            // is caught, so the toast is shown with its original handler.
            initReflection();
            Object tn = tnField.get(toast);
            Handler original = (Handler) handlerField.get(tn);
            // SafeHandler uses the no-argument Handler constructor, so it binds to the calling
            // thread's Looper; without one the constructor throws and the toast stays unhooked.
            handlerField.set(tn, new SafeHandler(original));
        } catch (Exception ignored) {}
    }

    public static void initReflection() {
        if (tnField == null || handlerField == null) {
            try {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
            } catch (Exception ignored) {}
        }
    }

    public static void showToast(Context context, int resId, int duration) {
        try {
            Toast toast;
            if (Build.VERSION.SDK_INT == 25) {
                // Android 7.1.1 使用传入的上下文并替换 Handler
                toast = Toast.makeText(context, resId, duration);
                hookToast(toast);
            } else {
                toast = Toast.makeText(context.getApplicationContext(), resId, duration);
            }
            toast.show();
        } catch (Exception ignored) {}
    }

    public static void showCharSequenceToast(Context context, CharSequence text, int duration) {
        try {
            Toast toast;
            if (Build.VERSION.SDK_INT == 25) {
                toast = Toast.makeText(context, text, duration);
                hookToast(toast);
            } else {
                toast = Toast.makeText(context.getApplicationContext(), text, duration);
            }
            toast.show();
        } catch (Exception ignored) {}
    }

    public static class SafeHandler extends Handler {

        public Handler target;

        public SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Handler.dispatchMessage runs the message's callback or calls handleMessage,
                // which forwards to the original handler; any exception there is dropped.
                super.dispatchMessage(msg);
            } catch (Exception ignored) {}
        }

        @Override
        public void handleMessage(Message msg) {
            target.handleMessage(msg);
        }

    }

}
