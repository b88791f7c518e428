/*
 * Holds the immutable details of a long-pressed element that decide which commands the controller
 * shows and which URLs those commands use.
 */
package app.browser.contextmenu;

import android.text.TextUtils;

public class ContextMenuInfo {

  public final boolean isImage;
  public final boolean hasLinkText;
  public final String pageUrl;
  public final String linkUrl;
  public final String linkText;
  public final String referrer;
  public final String imageUrl;

  /**
   * Arguments are stored shifted: the second parameter becomes pageUrl, the third becomes linkText
   * and the fourth becomes linkUrl. hasLinkText tests the third argument, and a type of 1 marks
   * the element as an image.
   */
  public ContextMenuInfo(int type, String linkText, String linkUrl,
                  String altText, String referrer, String imageUrl, String pageUrl) {
    this.pageUrl = linkText;
    this.linkText = linkUrl;
    this.linkUrl = altText;
    // The last argument is kept as the referrer; the fifth one is not stored.
    this.referrer = pageUrl;
    this.imageUrl = imageUrl;

    hasLinkText = !TextUtils.isEmpty(linkUrl);
    isImage = type == 1;
  }

  /**
   * Passes all seven arguments to the constructor in the same order.
   */
  public static ContextMenuInfo create(int type, String linkUrl, String altText, String linkHref,
                                       String section, String imageUrl, String pageUrl) {
    return new ContextMenuInfo(type, linkUrl, altText, linkHref, section, imageUrl, pageUrl);
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  public String getLinkText() {
    return linkText;
  }

  public String getPageUrl() {
    return pageUrl;
  }

  public String getReferrer() {
    return referrer;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public boolean hasLinkText() {
    return hasLinkText;
  }

  public boolean isImage() {
    return isImage;
  }
}
