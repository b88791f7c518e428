/*
 * Abstract WebClient base that supplies do-nothing defaults: requests are not intercepted (null
 * response), key events are not overridden, and scale changes are ignored.
 */
package app.browser.webclient;

import app.browser.webview.listener.WebClient;

import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

public abstract class DefaultWebEventListener implements WebClient {
    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        return null;
    }

    @Override
    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public void onScaleChanged(float oldScale, float newScale) {

    }
}
