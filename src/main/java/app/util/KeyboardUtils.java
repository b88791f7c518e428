/*
 * Hides or shows the soft keyboard for a view through InputMethodManager; showing retries on a
 * timer when the input method rejects the view with an IllegalArgumentException.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.atomic.AtomicInteger;

public class KeyboardUtils {
    
    public static boolean hideKeyboard(View dismissFocusView) {
        if (dismissFocusView != null) {
            InputMethodManager imm = (InputMethodManager) dismissFocusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(dismissFocusView.getWindowToken(), 0);
        }
        return false;
    }
    
    public static void showKeyboard(final View readyShowView) {
        if (readyShowView != null) {
            // The Handler binds to the calling thread's Looper, so showKeyboard must be called
            // from a thread that has one.
            final Handler handler = new Handler();
            final AtomicInteger attemptCount = new AtomicInteger();
            final Runnable showKeyboardRunnable = new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) readyShowView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    try {
                        imm.showSoftInput(readyShowView, 0);
                    } catch (IllegalArgumentException ignored) { // 失败时每 100ms 重试，最多 10 次
                        if (attemptCount.incrementAndGet() <= 10) {
                            handler.postDelayed(this, 100);
                        }
                    }
                }
            };
            // The first attempt runs synchronously; with the cap there are at most 11 attempts
            // over about a second, and a false return from showSoftInput is not retried.
            showKeyboardRunnable.run();
        }
    }
    
}
