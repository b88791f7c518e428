/*
 * Runnable that passes a URL and cookie string to the shared BookmarkDao2 instance, saving the
 * cookie and then calling setTimeout(60); any exception is printed instead of thrown.
 */
package app.browser.webclient;

import app.browser.database.BookmarkDao2;

import android.content.Context;
import android.text.TextUtils;

public class CookieSyncTask implements Runnable {
    public String url;
    public String cookie;

    public CookieSyncTask (Context context, String url, String cookie) {
        this.url = url;
        this.cookie = cookie;
        // A null or empty url falls back to the cookie string, which then becomes the first
        // argument to saveCookie.
        if (TextUtils.isEmpty(url)) this.url = cookie;
    }

    @Override
    public void run() {
        try {
            BookmarkDao2 dao2 = BookmarkDao2.getInstance();
            dao2.saveCookie(url, cookie);
            dao2.setTimeout(60);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
