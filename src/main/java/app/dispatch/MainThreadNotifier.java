package app.dispatch;

import OooO0OO.OooOO0.OooO00o.OooO0O0_2;

import app.util.MainThread;

/**
 * Delivers values on the main thread, posting them there when called from another thread.
 */
public class MainThreadNotifier extends OooO0O0_2 {

    public static MainThreadNotifier instance = new MainThreadNotifier();

    public static MainThreadNotifier getInstance() {
        return instance;
    }

    /**
     * On the main thread the value goes straight to super. From any other thread it is posted and
     * delivered after this call returns.
     */
    @Override
    public void OooO(final Object value) {
        if (MainThread.isMainThread()) {
            super.OooO(value);
        } else {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MainThreadNotifier.super.OooO(value);
                }
            });
        }
    }
}
