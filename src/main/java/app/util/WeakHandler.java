/*
 * A Handler that keeps its owner only through a WeakReference, so get() on the reference returns
 * null once the owner is collected.
 */
package app.util;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 持有对象弱引用的 Handler。
 *
 * @param <T> 持有对象的类型
 */
public class WeakHandler<T> extends Handler {
    public WeakReference<T> reference;
    
    public WeakHandler(T obj) {
        reference = new WeakReference<>(obj);
    }
    
    public WeakReference<T> getReference() {
        return reference;
    }
}
