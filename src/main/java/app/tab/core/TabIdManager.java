/*
 * Hands out tab ids from a counter kept in default SharedPreferences, shared through one
 * process-wide instance. getInstance builds that instance once under sLock, reading the stored
 * counter, which is 0 when absent. getNextId either takes the counter's value or accepts the
 * caller's id and raises the counter past it, writing the counter back each time it is raised or
 * already matched.
 */
package app.tab.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.concurrent.atomic.AtomicInteger;

public class TabIdManager
{
    public static final Object sLock = new Object();
    public static TabIdManager sInstance;

    public final Context context;
    public final AtomicInteger nextId = new AtomicInteger();

    public TabIdManager(Context context)
    {
        this.context = context;
        int id = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("org.chromium.chrome.browser.tab.TabIdManager.NEXT_ID", 0);
        nextId.set(id);
    }

    public static TabIdManager getInstance(Context context)
    {
        synchronized (sLock)
        {
            if (sInstance == null)
            {
                // The context from the first call is kept for every later write.
                TabIdManager next = new TabIdManager(context);
                sInstance = next;
            }
        }
        return sInstance;
    }

    public final int getNextId(int id) {
        if (id == -1) {
            id = this.nextId.getAndIncrement();
        }
        // Example: with nextId 5, getNextId(-1) returns 5 and leaves 6; getNextId(10) returns 10
        // and moves the counter to 11; getNextId(3) returns 3 and changes nothing.
        ensureNextIdAtLeast(id + 1);
        return id;
    }

    public final void ensureNextIdAtLeast(int greaterThan)
    {
        int subtract = greaterThan - nextId.get();
        // A counter already past the target stays unchanged and unwritten; an equal value still
        // adds zero and writes.
        if (subtract < 0)
        {
            return;
        }

        nextId.addAndGet(subtract);
        persistNextId();
    }
    
    public final void persistNextId()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("org.chromium.chrome.browser.tab.TabIdManager.NEXT_ID", nextId.get());
        editor.apply();
    }
}
