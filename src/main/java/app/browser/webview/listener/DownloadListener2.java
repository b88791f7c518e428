/*
 * Receives a download's URL, user agent, disposition, MIME type and length.
 */
package app.browser.webview.listener;

public interface DownloadListener2 {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
