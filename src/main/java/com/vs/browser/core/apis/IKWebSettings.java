/*
 * Declares the per-page settings the browser can change, mostly as setters. A few queries cover
 * the user agent, private mode and dark-mode support. Callers work against this interface rather
 * than the platform settings object.
 */
package com.vs.browser.core.apis;

/**
 * Settings of one page view. WebViewSettings maps each onto its WebSettings call.
 */
public interface IKWebSettings {
    /**
     * The names match the platform WebSettings layout algorithms, so callers can choose one
     * without importing the platform enum.
     */
    enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING,
    }

    void setAllowContentAccess(boolean enabled);

    void setAllowFileAccess(boolean enabled);

    /**
     * Given the mapping onto WebSettings, the value is a percentage in which 100 is normal size.
     */
    void setTextZoom(int zoom);

    void setJavaScriptEnabled(boolean enabled);

    void setSavePassword(boolean enabled);

    /**
     * Paired with setPrivateMode, this reports the flag most recently applied to this page view.
     */
    boolean isPrivateMode();

    boolean isForceDarkSupported();

    void setSupportMultipleWindows(boolean enabled);

    void setGeolocationEnabled(boolean enabled);

    void setLayoutAlgorithm(LayoutAlgorithm algorithm);

    void setPrivateMode(boolean enabled);

    void setMinimumFontSize(int fontSize);

    void setMinimumLogicalFontSize(int logicalFontSize);

    void setBlockNetworkImage(boolean enabled);

    void setSupportZoom(boolean enabled);

    void setAcceptCookie(boolean enabled);

    void setSaveFormData(boolean enabled);

    void setLoadsImagesAutomatically(boolean enabled);

    void setUseWideViewPort(boolean enabled);

    void setAppCacheEnabled(boolean enabled);

    void setAppCachePath(String appCachePath);

    void setDomStorageEnabled(boolean enabled);

    void setLoadWithOverviewMode(boolean enabled);

    void setUserAgentString(String userAgent);

    void setDefaultTextEncodingName(String encoding);

    void setDatabaseEnabled(boolean enabled);

    void setDatabasePath(String databasePath);

    void setGeolocationDatabasePath(String databasePath);

    String getUserAgentString();

    void setDarkMode(boolean enable);
}
