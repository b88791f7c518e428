/*
 * Declares the web settings contract. It has a core set of abstract getter and setter pairs that
 * an implementation must store, and default methods that give the same values extra names by
 * forwarding to that core set. The defaults hold no state, so each alias reads and writes exactly
 * what its target does, and a change made under one name shows under every other name mapped to
 * the same method. A few defaults also convert between forms: the image and location switches map
 * onto the block-image mode and the location policy integer, and a dropdown index maps onto the
 * mode's enum ordinal.
 */
package com.vs.browser.core.impl.settings;

/**
 * The web settings that pages and the settings screens read and change (stored by
 * app.settings.prefs.WebSettingsStore).
 */
public interface IWebSettings {

    /**
     * The constant order matters because getFirstDropdownIndex and setFirstDropdownIndex use it as
     * a list position: Default is 0, BlockImage 1 and BlockImageMobileNet 2. Reordering or
     * inserting constants changes which mode each dropdown position selects.
     */
    enum BlockImageMode {
        Default, BlockImage, BlockImageMobileNet
    }

    void setBlockImageMode(BlockImageMode mode);

    BlockImageMode getBlockImageMode();

    /**
     * getTextZoom and getFontSizePercent both return this same value, and setTextZoom writes it.
     * It is a different value from getFontSize.
     */
    int getTextSize();

    void setTextSize(int textSize);

    String getSystemUserAgent();

    void setSaveFormData(boolean autoFill);

    boolean isSaveFormData();

    void setAdBlockHint(boolean enabled);

    boolean isAdBlockHint();

    void setForceZoom(boolean enabled);

    boolean isForceZoom();

    void setTextForceZoom(boolean enabled);

    boolean isTextForceZoom();

    void setPullRefresh(boolean refresh);

    boolean isPullRefresh();

    void setWebViewCache(boolean enabled);

    boolean isWebViewCache();

    void setOpenLink(int mode);

    int getOpenLink();

    boolean isIncognitoMode();

    void setIncognitoMode(boolean incognito);

    boolean isJavaScriptEnabled();

    void setJavaScriptEnabled(boolean enabled);

    boolean isDoNotTrack();

    void setRememberPasswords(boolean activate);

    void setDoNotTrack(boolean dnt);

    boolean isAcceptCookies();

    void setAcceptCookies(boolean accept);

    boolean isThirdPartyCookies();

    void setThirdPartyCookies(boolean accept);

    String getHomepageUrl();

    void setHomepageUrl(String url);

    void setSslWarning(int action);

    int getSslWarning();

    void setThirdApp(boolean enabled);

    boolean isThirdApp();

    void setAccessLocation(int policy);

    int getAccessLocation();

    boolean isAdBlock();

    void setAdBlock(boolean adBlock);

    boolean isPowerAdBlock();

    void setPowerAdBlock(boolean powerAdBlock);

    boolean isNightMode();

    void setNightMode(boolean nightMode);

    void setWebPageColor(String background);

    String getWebPageColor();

    void setFontSize(int fontSize);

    int getFontSize();

    /**
     * getUserAgentMode reads this index. setDesktopMode writes 3 or 0 into it, so picking any
     * preset by index also changes what isDesktopMode reports.
     */
    void setUserAgentIndex(int selected);

    int getUserAgentIndex();

    /**
     * reset() and resetDefaults() both forward here and add nothing of their own.
     */
    void clearAll();

    /**
     * getAdblockCount and getBlockedAdCount also read this one counter, and setBlockedAdCount
     * writes it.
     */
    long getAdBlockCount();

    void setAdBlockCount(long count);

    boolean isRememberPasswords();

    // The Themes screen's second tab picks the page colour under these names.
    default String getWallpaper() { return getWebPageColor(); }

    /**
     * The string passed in is stored verbatim as the page colour, so getWallpaper returns exactly
     * what was set.
     */
    default void setWallpaper(String path) { setWebPageColor(path); }

    String getUserAgent();

    // Names the settings screens (and the main screen's event handler) call, over the methods above.
    default long getAdblockCount() { return getAdBlockCount(); }
    default long getBlockedAdCount() { return getAdBlockCount(); }
    default long getCacheSize() { return getAdBlockCount(); }
    default void setBlockedAdCount(long count) { setAdBlockCount(count); }
    default void reset() { clearAll(); }
    default void resetDefaults() { clearAll(); }
    default String getHomePage() { return getHomepageUrl(); }
    default void setHomePage(String url) { setHomepageUrl(url); }
    default int getTextZoom() { return getTextSize(); }
    default void setTextZoom(int zoom) { setTextSize(zoom); }
    default int getFontSizePercent() { return getTextSize(); }
    default int getUserAgentMode() { return getUserAgentIndex(); }
    default boolean isAdblockEnabled() { return isAdBlock(); }
    default void setAdblockEnabled(boolean enabled) { setAdBlock(enabled); }
    default boolean isCosmeticFilterEnabled() { return isPowerAdBlock(); }
    default void setCosmeticFilterEnabled(boolean enabled) { setPowerAdBlock(enabled); }
    default boolean isThirdPartyFilterEnabled() { return isAdBlockHint(); }
    default void setThirdPartyFilterEnabled(boolean enabled) { setAdBlockHint(enabled); }
    default boolean isDoNotTrackEnabled() { return isDoNotTrack(); }
    default void setDoNotTrackEnabled(boolean enabled) { setDoNotTrack(enabled); }
    default int getLayoutIndex() { return getFontSize(); }
    default void setLayoutIndex(int index) { setFontSize(index); }
    default int getFontSizeIndex() { return getOpenLink(); }
    default void setFontSizeIndex(int index) { setOpenLink(index); }
    default int getThemeIndex() { return getOpenLink(); }
    default void setThemeIndex(int index) { setOpenLink(index); }
    default boolean isFontOptionEnabled() { return isTextForceZoom(); }
    default void setFontOptionEnabled(boolean enabled) { setTextForceZoom(enabled); }
    default boolean isCookieEnabled() { return isAcceptCookies(); }
    default void setCookieEnabled(boolean enabled) { setAcceptCookies(enabled); }
    /**
     * Images count as enabled only in Default mode. BlockImageMobileNet reads as disabled, just as
     * BlockImage does.
     */
    default boolean isImagesEnabled() { return getBlockImageMode() == BlockImageMode.Default; }
    /**
     * Enabling always stores Default and disabling always stores BlockImage. A previous
     * BlockImageMobileNet choice is replaced on either call.
     */
    default void setImagesEnabled(boolean enabled) { setBlockImageMode(enabled ? BlockImageMode.Default : BlockImageMode.BlockImage); }
    default boolean isAutoSaveEnabled() { return isAcceptCookies(); }
    default void setAutoSaveEnabled(boolean enabled) { setAcceptCookies(enabled); }
    default boolean isHistoryEnabled() { return isSaveFormData(); }
    default void setHistoryEnabled(boolean enabled) { setSaveFormData(enabled); }
    default boolean isCardModeEnabled() { return isSaveFormData(); }
    default void setCardModeEnabled(boolean enabled) { setSaveFormData(enabled); }
    /**
     * Only a stored policy of 2 reads as disabled. For example, 0 and 1 both report true.
     */
    default boolean isLocationEnabled() { return getAccessLocation() != 2; }
    /**
     * Writes 0 to enable and 2 to disable, so any other earlier policy value is overwritten with
     * one of these two.
     */
    default void setLocationEnabled(boolean enabled) { setAccessLocation(enabled ? 0 : 2); }
    default boolean isPasswordSaveEnabled() { return isRememberPasswords(); }
    default void setPasswordSaveEnabled(boolean enabled) { setRememberPasswords(enabled); }
    default boolean isTrackingEnabled() { return isThirdPartyCookies(); }
    default void setTrackingEnabled(boolean enabled) { setThirdPartyCookies(enabled); }
    default boolean isSaveHistoryEnabled() { return isThirdPartyCookies(); }
    default void setSaveHistoryEnabled(boolean enabled) { setThirdPartyCookies(enabled); }
    default boolean isFirstSwitchEnabled() { return isJavaScriptEnabled(); }
    default void setFirstSwitchEnabled(boolean enabled) { setJavaScriptEnabled(enabled); }
    default boolean isFullscreenEnabled() { return isJavaScriptEnabled(); }
    default void setFullscreenEnabled(boolean enabled) { setJavaScriptEnabled(enabled); }
    default boolean isSecondSwitchEnabled() { return isForceZoom(); }
    default void setSecondSwitchEnabled(boolean enabled) { setForceZoom(enabled); }
    default boolean isThirdSwitchEnabled() { return isPullRefresh(); }
    default void setThirdSwitchEnabled(boolean enabled) { setPullRefresh(enabled); }
    /**
     * Returns the mode's ordinal; for example, BlockImage gives 1.
     */
    default int getFirstDropdownIndex() { return getBlockImageMode().ordinal(); }
    /**
     * index must be 0 to 2. values() is indexed directly, so any other number throws
     * ArrayIndexOutOfBoundsException before the setter runs.
     */
    default void setFirstDropdownIndex(int index) { setBlockImageMode(BlockImageMode.values()[index]); }
    default int getSecondDropdownIndex() { return getSslWarning(); }
    default void setSecondDropdownIndex(int index) { setSslWarning(index); }
    // Desktop mode is the desktop preset (index 3) of the user agent list.
    default boolean isDesktopMode() { return getUserAgentIndex() == 3; }
    /**
     * Disabling always sets index 0, not the index that was chosen before desktop mode was turned
     * on.
     */
    default void setDesktopMode(boolean enabled) { setUserAgentIndex(enabled ? 3 : 0); }
    /**
     * Goes through isImagesEnabled rather than reading the mode itself, so both names follow the
     * same Default-only rule.
     */
    default boolean isImageLoadEnabled() { return isImagesEnabled(); }
    default void setImageLoadEnabled(boolean enabled) { setImagesEnabled(enabled); }
}
