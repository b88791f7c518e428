package com.vs.browser.core.apis;

/**
 * Settings of one page view. The method names do not all say what they set: WebViewSettings
 * maps each onto its WebSettings call (see the web view glossary), and its callers agree.
 */
public interface IKWebSettings {
    enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING,
    }

    void setAllowContentAccess(boolean enabled);

    void setAllowFileAccess(boolean enabled);

    void setTextZoom(int zoom);

    void setLoadsImagesAutomatically(boolean enabled);

    void setJavaScriptCanOpenWindowsAutomatically(boolean enabled);

    boolean isJavaScriptEnabled();

    boolean isSaveFormData();

    void setJavaScriptEnabled(boolean enabled);

    void setLoadWithOverviewMode(boolean enabled);

    void setLayoutAlgorithm(LayoutAlgorithm algorithm);

    void setUseWideViewPort(boolean enabled);

    void setMinimumFontSize(int fontSize);

    void setMinimumLogicalFontSize(int logicalFontSize);

    void setSupportZoom(boolean enabled);

    void setDisplayZoomControls(boolean enabled);

    void setNeedInitialFocus(boolean enabled);

    void setBuiltInZoomControls(boolean enabled);

    void setCacheEnabled(boolean enabled);

    void setSaveFormData(boolean enabled);

    void setSupportMultipleWindows(boolean enabled);

    void setDefaultTextEncodingName(String defaultTextEncodingName);

    void setDomStorageEnabled(boolean enabled);

    void setAppCacheEnabled(boolean enabled);

    void setDatabasePath(String databasePath);

    void setGeolocationDatabasePath(String geolocationDatabasePath);

    void setGeolocationEnabled(boolean enabled);

    void setAppCachePath(String appCachePath);

    void setUserAgent(String userAgent);

    String getUserAgentString();

    void setDarkMode(boolean enable);
}
