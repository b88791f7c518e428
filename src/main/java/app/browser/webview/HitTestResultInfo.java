/*
 * Copies the type and extra value of a WebView hit-test result once, at construction, so
 * HitTestInfo callers read fixed values.
 */
package app.browser.webview;

import app.browser.webview.listener.HitTestInfo;

import android.webkit.WebView;

public class HitTestResultInfo implements HitTestInfo {

  public String extra;

  public int type;

  /**
   * The argument must be non-null because it is dereferenced right away.
   */
  public HitTestResultInfo(WebView.HitTestResult hitTestResult) {
    this.type = hitTestResult.getType();
    this.extra = hitTestResult.getExtra();
  }

  @Override
  public String getExtra() {
    return extra;
  }

  @Override
  public int getType() {
    return type;
  }
}
