/*
 * Declares the six context-menu commands that a controller dispatches and an implementation
 * carries out.
 */
package app.browser.contextmenu;

public interface ContextMenuActions {

    void openInNewTab(String url);

    void openInBackground(String url);

    void openImage(String url, String originUrl);

    void copyText(String url);

    void saveImage(String url, String originUrl);

    void markAsAd(String url, String tag, long timestamp);
}
