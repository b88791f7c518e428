/*
 * Wraps the process-wide WebView CookieManager behind the UrlInterceptor interface, so callers can
 * read the cookie string for a URL and clear every stored cookie, with the removal call chosen by
 * Android version.
 */
package app.browser.webview;

import app.browser.webview.listener.UrlInterceptor;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;

public class CookieStoreImpl implements UrlInterceptor {
  public CookieManager cookieManager;

  public CookieStoreImpl(Context context) {
    this.cookieManager = CookieManager.getInstance();
    // The sync manager is created next to the cookie manager because releases before Lollipop rely
    // on it to persist cookies.
    CookieSyncManager.createInstance(context);
  }

  @Override
  public String getCookie(String url) {
    return cookieManager.getCookie(url);
  }

  @Override
  public void removeAllCookies() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The callback ignores its result, so removal may still be running when this method returns.
      cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
        @Override
        public void onReceiveValue(Boolean value) {

        }

      });
    } else {
      //noinspection deprecation
      cookieManager.removeAllCookie();
    }

  }

}
