package app.dispatch;

import app.bus.EventBus;

import app.util.MainThread;

/**
 * Delivers values on the main thread, posting them there when called from another thread.
 */
public class MainThreadNotifier extends EventBus {

    public static MainThreadNotifier instance = new MainThreadNotifier();

    public static MainThreadNotifier getInstance() {
        return instance;
    }

    /**
     * On the main thread the value goes straight to super. From any other thread it is posted and
     * delivered after this call returns.
     */
    @Override
    public void deliver(final Object value) {
        if (MainThread.isMainThread()) {
            super.deliver(value);
        } else {
            MainThread.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MainThreadNotifier.super.deliver(value);
                }
            });
        }
    }
}
