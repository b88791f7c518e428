package app.settings.prefs;

import app.core.res.ArrayResources;
import app.browser.database.BookmarkDao2;
import app.util.NetworkUtils;
import app.util.UrlUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.webkit.WebView;

import com.vs.browser.core.apis.IKWebSettings;
import com.vs.browser.core.db.UserAgent;
import com.vs.browser.core.impl.settings.IWebSettings;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Stores the web settings in the "webconfig" preferences and pushes changes to every registered
 * settings object and callback. Setters write the preference first, then update the tracked
 * objects.
 */
public class WebSettingsStore implements IWebSettings {
    public static WebSettingsStore instance;

    public final Context                   context;
    public final Resources                 resources;
    public final SharedPreferences         prefs;
    public final SharedPreferences.Editor  editor;
    public final String                    appCachePath;
    public final String                    databasesPath;
    public final String                    geolocationPath;
    public final LinkedList<IKWebSettings> settingsList;
    public final LinkedList<VideoLoadCallback> listeners;
    public static String defaultUserAgent;

    public WebSettingsStore(Context ctx) {
        context = ctx;
        resources = context.getResources();
        prefs = context.getSharedPreferences("webconfig", Context.MODE_PRIVATE);
        // One editor is shared by all setters. Each put is followed by apply, so every write is
        // committed asynchronously on its own.
        editor = prefs.edit();

        // getDir creates each directory if needed, and mode 0 is MODE_PRIVATE.
        appCachePath = ctx.getDir("appcache", 0).getPath();
        databasesPath = ctx.getDir("databases", 0).getPath();
        geolocationPath = ctx.getDir("geolocation", 0).getPath();

        settingsList = new LinkedList<IKWebSettings>();
        listeners = new LinkedList<VideoLoadCallback>();
    }

    /**
     * Return the user agent for the given selection, falling back to the cached default user agent
     *
     * @param ctx context used to read the user agent values
     * @param index user agent selection
     * @return user agent string
     **/
    public static String resolveUserAgent(Context ctx, int index) {
        final String[] uaValues = ctx.getResources().getStringArray(ArrayResources.ua_value_array);
        // An index outside the preset array yields an empty string, which then falls back to the
        // cached default. That default is null until applyTo or getSystemUserAgent has filled it.
        String u = (index >= 0 && index < uaValues.length) ? uaValues[index] : "";
        // selection 4 is the user agent stored in the database
        if (index == 4) {
            UserAgent ua = BookmarkDao2.getInstance().getCustomUserAgent();
            if (ua != null) {
                u = ua.getValue();
            }
        }
        // Unlike userAgentFor, this static form never creates a WebView.
        return TextUtils.isEmpty(u) ? defaultUserAgent : u;
    }

    public boolean isPopupBlocked() {
        return prefs.getBoolean("block_popup_window", false);
    }

    /**
     * This is an exact, case-sensitive comparison, so "#FFFFFF" does not count as the default.
     */
    public boolean isPageColorDefault() { return "#ffffff".equals(prefs.getString("web_page_color", "#ffffff")); }

    /**
     * Return the resource sniffer state
     *
     * @return true if the resource sniffer is enabled
     **/
    public boolean isResourceSnifferEnabled() {
        return prefs.getBoolean("resources_sniffer", true);
    }

    /**
     * Store the block image mode
     *
     * @Param mode desired block image mode
     **/
    @Override
    public void setBlockImageMode(BlockImageMode mode) {
        editor.putInt("load_images", mode.ordinal()).apply();
        for (IKWebSettings s : settingsList) {
            // Same call and value that applyTo uses for the block image flag, so tracked and newly
            // added settings stay consistent.
            s.setBlockNetworkImage(shouldBlockImages());
        }
    }

    /**
     * Fetch the Block Image Mode selected by the user
     *
     * @return the user choice.
     **/
    @Override
    public BlockImageMode getBlockImageMode() {
        IWebSettings.BlockImageMode defaultMode = IWebSettings.BlockImageMode.Default;
        int val = prefs.getInt("load_images", defaultMode.ordinal());
        // A stored ordinal outside Default..BlockImageMobileNet, such as -1 or 99, reads as
        // Default rather than indexing past the enum.
        if (val >= defaultMode.ordinal() && val <= IWebSettings.BlockImageMode.BlockImageMobileNet.ordinal()) {
            return BlockImageMode.values()[val];
        }
        return defaultMode;
    }

    /**
     * Check the open link setting.
     *
     * @return true if the open link setting is 1.
     **/
    public final boolean isOpenLinkNewTab() {
        return 1 == getOpenLink();
    }

    /**
     * Fetch the text size selected by the user
     *
     * @return the user choice, or 100 if out of range.
     **/
    @Override
    public int getTextSize() {
        int fontSize = prefs.getInt("text_size", 100);
        // Out-of-range stored values read as 100, for example 30 and 250 both give 100.
        if (fontSize < 50 || fontSize > 200) {
            fontSize = 100;
        }
        return fontSize;
    }

    /**
     * Store the text size value, ignored outside 50..200
     *
     * @Param textSize
     **/
    @Override
    public void setTextSize(int textSize) {
        // Values outside 50..200 are dropped without storing anything or updating any tracked
        // settings.
        if (textSize >= 50 && textSize <= 200) {
            editor.putInt("text_size", textSize).apply();
            for (IKWebSettings s : settingsList) {
                s.setTextZoom(textSize);
            }
        }
    }

    /**
     * Return the fourth preset user agent
     *
     * @return user agent string, or empty if there are not exactly four presets
     **/
    public String getDefaultUserAgent() {
        final String[] uaValues = resources.getStringArray(ArrayResources.ua_value_array);
        // With exactly four presets the last one, index 3, is returned. With any other count the
        // result is empty.
        return (uaValues.length == 4) ? uaValues[3] : "";
    }

    /**
     * Return the user agent of the system WebView, read once and cached
     *
     * @return user agent string
     **/
    @Override
    public String getSystemUserAgent() {
        // A WebView is built only while nothing is cached, and as a WebView it has to be created
        // on the main thread. Any failure, or an empty user agent, leaves the cache as it was, so
        // this can return null.
        if (defaultUserAgent == null) {
            try {
                WebView webView = new WebView(context);
                String u = webView.getSettings().getUserAgentString();
                if (!TextUtils.isEmpty(u))
                    defaultUserAgent = u;
                webView.destroy();
            } catch (Exception e) {
                // keep the cached value
            }
        }
        return defaultUserAgent;
    }

    /**
     * Store the value for save form data
     *
     * @Param autoFill desired value
     **/
    @Override
    public void setSaveFormData(boolean autoFill) {
        editor.putBoolean("save_fromdata", autoFill).apply();
        for (IKWebSettings s : settingsList) {
            s.setSaveFormData(autoFill);
        }
    }

    /**
     * Fetch the save form data setting
     *
     * @return true if form data should be saved
     **/
    @Override
    public boolean isSaveFormData() {
        return prefs.getBoolean("save_fromdata", true);
    }

    /**
     * Store the value of the ad block hint
     *
     * @Param enabled desired ad block hint indicator
     **/
    @Override
    public void setAdBlockHint(boolean enabled) {
        editor.putBoolean("ad_block_hint", enabled).apply();
    }

    /**
     * Fetch the ad block hint indicator
     *
     * @return true if the ad block hint is enabled
     **/
    @Override
    public boolean isAdBlockHint() {
        return prefs.getBoolean("ad_block_hint", true);
    }

    /**
     * Store the value for force zoom
     *
     * @Param enabled desired value for force zoom
     **/
    @Override
    public void setForceZoom(boolean enabled) {
        editor.putBoolean("force_zoom", enabled).apply();
    }

    /**
     * Fetch the force zoom value
     *
     * @return true if force zoom should be used
     **/
    @Override
    public boolean isForceZoom() {
        return prefs.getBoolean("force_zoom", false);
    }

    /**
     * Store the value of text force zoom
     *
     * @Param enabled indicate text force zoom mode
     **/
    @Override
    public void setTextForceZoom(boolean enabled) {
        editor.putBoolean("text_force_zoom", enabled).apply();
        for (IKWebSettings s : settingsList) {
            s.setLayoutAlgorithm(enabled ?
                    IKWebSettings.LayoutAlgorithm.NORMAL :
                    IKWebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
    }

    /**
     * Fetch the text force zoom
     *
     * @return true if text force zoom should be used
     **/
    @Override
    public boolean isTextForceZoom() {
        return prefs.getBoolean("text_force_zoom", false);
    }

    /**
     * Store the value of pull to refresh mode
     *
     * @Param refresh desired value for pull to refresh
     **/
    @Override
    public void setPullRefresh(boolean refresh) {
        editor.putBoolean("pull_refresh", refresh).apply();
    }

    /**
     * Fetch the pull to refresh
     * @return true if pull to refresh is enabled
     */
    @Override
    public boolean isPullRefresh() {
        return prefs.getBoolean("pull_refresh", true);
    }
    /**
     * Store the value of webview cache support
     *
     * @Param enabled desired value of webview cache
     **/
    @Override
    public void setWebViewCache(boolean enabled) {
        editor.putBoolean("webview_cache", enabled).apply();
    }

    /**
     * Fetch the webview cache, enabled by default on devices with large memory
     *
     * @return true if webview cache mode enabled
     **/
    @Override
    public boolean isWebViewCache() {
        // While the key is unset, the default is recomputed from device memory on each read.
        return prefs.getBoolean("webview_cache", hasLargeMemory());
    }

    /**
     * Store the open link mode
     *
     * @Param mode desired mode value
     **/
    @Override
    public void setOpenLink(int mode) {
        editor.putInt("open_link", mode).apply();
        for (IKWebSettings s : settingsList) {
            // Pushes the same derived value through the same call as applyTo, so existing and
            // newly added settings agree.
            s.setDatabaseEnabled(isOpenLinkNewTab());
        }
    }

    /**
     * Fetch the open link mode
     *
     * @return the stored mode value
     **/
    @Override
    public int getOpenLink() {
        // Default 1, so isOpenLinkNewTab is true until another value is stored.
        return prefs.getInt("open_link", 1);
    }

    /**
     * Check whether the device has at least 4 GB of memory
     *
     * @return true if total memory is at least 4 GB
     **/
    public final boolean hasLargeMemory() {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(info);
            // The L on the last factor makes the product a long, 4294967296. With int factors
            // only, 4 * 1024 * 1024 * 1024 is 2^32 and wraps to 0, so every device would count as
            // large.
            final long gig4 = 4 * 1024 * 1024 * 1024L;
            if (info.totalMem >= gig4) {
                return true;
            }
        } catch (Exception ignored) {
        }
        // Any failure while reading memory info counts as not large.
        return false;
    }

    /**
     * Fetch the incognito mode
     *
     * @return true if incognito mode is enabled
     **/
    @Override
    public boolean isIncognitoMode() {
        return prefs.getBoolean("incognito_mode", false);
    }

    /**
     * Store the incognito browsing mode
     *
     * @Param incognito desired value of incognito browsing.
     **/
    @Override
    public void setIncognitoMode(boolean incognito) {
        editor.putBoolean("incognito_mode", incognito).apply();
        // Read once before the loop. Leaving incognito restores these stored choices on every
        // tracked object.
        final boolean autoFill = isSaveFormData();
        final boolean rememberPwd = isRememberPasswords();
        for (IKWebSettings s : settingsList) {
            s.setPrivateMode(incognito);
            if (incognito) {
                //nothing is saved in incognito mode
                s.setSaveFormData(false);
                s.setSavePassword(false);
            } else {
                //restore as configured
                s.setSaveFormData(autoFill);
                s.setSavePassword(rememberPwd);
            }
        }
    }

    /**
     * Fetch the javascript enabled/disabled state
     *
     * @return true if javascript is enabled
     **/
    @Override
    public boolean isJavaScriptEnabled() {
        return prefs.getBoolean("enable_javascript", true);
    }

    /**
     * Store the javascript enabled/disabled state
     *
     * @Param flag to set/reset javascript support.
     **/
    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        editor.putBoolean("enable_javascript", enabled).apply();
        for (IKWebSettings s : settingsList) {
            s.setJavaScriptEnabled(enabled);
        }
    }

    /**
     * Fetch the do not track state
     *
     * @return true if do not track is enabled
     **/
    @Override
    public boolean isDoNotTrack() {
        return prefs.getBoolean("do_not_track", false);
    }

    /**
     * Store the remember passwords state
     *
     * @Param flag to enable/disable remembering passwords
     **/
    @Override
    public void setRememberPasswords(boolean activate) {
        editor.putBoolean("remember_passwords", activate).apply();
        for (IKWebSettings s : settingsList) {
            s.setSavePassword(activate);
        }
    }

    /**
     * Store the value for do not track
     *
     * @Param dnt desired value of do not track
     **/
    @Override
    public void setDoNotTrack(boolean dnt) {
        editor.putBoolean("do_not_track", dnt).apply();
    }

    /**
     * Fetch the cookie enabled/disabled state
     *
     * @return true if cookies enabled
     **/
    @Override
    public boolean isAcceptCookies() {
        return prefs.getBoolean("accept_cookies", true);
    }

    /**
     * Store the cookie enabled/disabled state
     *
     * @Param flag to set/reset cookies support
     **/
    @Override
    public void setAcceptCookies(boolean accept) {
        editor.putBoolean("accept_cookies", accept).apply();
        for (IKWebSettings s : settingsList) {
            s.setAcceptCookie(accept);
        }
    }

    /**
     * Fetch the 3rd party cookies enabled/disabled state
     *
     * @return true if 3rd party cookies enabled
     **/
    @Override
    public boolean isThirdPartyCookies() {
        return prefs.getBoolean("3rdparty_cookies", false);
    }

    /**
     * Store the 3rd party cookies enabled/disabled state
     *
     * @Param flag to set/reset 3rd party cookies support
     **/
    @Override
    public void setThirdPartyCookies(boolean accept) {
        editor.putBoolean("3rdparty_cookies", accept).apply();
    }

    /**
     * Fetch the url we should load when "home" is selected.
     *
     * @return the home page url, or the new tab page if none is valid
     **/
    @Override
    public String getHomepageUrl() {
        String url = prefs.getString("homepage_url", "");
        // A valid URL is returned formatted. Any other value, including the empty default, yields
        // the new tab page.
        if(UrlUtils.isValidUrl(url)){
            return UrlUtils.formatUrl(url);
        }else if(!"v://newtab/".equals(url)){
            url = "v://newtab/";
        }
        return url;
    }

    /**
     * Save the url we should load when "home" is selected.
     *
     * @Param url url to load when home button is selected
     **/
    @Override
    public void setHomepageUrl(String url) {
        editor.putString("homepage_url", url).apply();
    }

    /**
     * Store the value of ssl warnings
     * @param action desired ssl warning indicator
     */
    @Override
    public void setSslWarning(int action) {
        editor.putInt("ssl_warning", action).apply();
    }

    /**
     * Fetch the ssl warning indicator
     *
     * @return indicator for ssl warning
     **/
    @Override
    public int getSslWarning() {
        return prefs.getInt("ssl_warning", 0);
    }

    /**
     * Store the value for third app switch indicator
     *
     * @Param enabled desired value for third app switch
     **/
    @Override
    public void setThirdApp(boolean enabled)
    {
        editor.putBoolean("third_app", enabled).apply();
    }

    /**
     * Fetch the third app switch
     * @return true if the third app switch is on
     */
    @Override
    public boolean isThirdApp() {
        return prefs.getBoolean("third_app", true);
    }

    /**
     * Store the access location setting
     * @param policy desired access location value
     */
    @Override
    public void setAccessLocation(int policy)
    {
        editor.putInt("access_location", policy).apply();
    }

    /**
     * Fetch the access location setting
     * @return access location value
     */
    @Override
    public int getAccessLocation() {
        return prefs.getInt("access_location", 0);
    }

    /**
     * Apply the current settings to the given web settings and register them,
     * together with an optional callback.
     * @param webSettings web settings to configure and track
     * @param multiloadCallback callback to register, may be null
     */
    public void addListener(IKWebSettings webSettings, VideoLoadCallback multiloadCallback)
    {
        synchronized (settingsList)
        {
            // The settings object is configured before it is added to the list.
            applyTo(webSettings);
            // Adding the same object twice tracks it twice, and removeListener drops one entry per
            // call.
            settingsList.add(webSettings);
        }
        if(multiloadCallback != null)
        {
            synchronized (listeners)
            {
                listeners.add(multiloadCallback);
            }
        }
    }

    /**
     * Stop tracking the given web settings and callback.
     * @param webSettings web settings to remove
     * @param movieLoadCallback callback to remove, may be null
     */
    public void removeListener(IKWebSettings webSettings, VideoLoadCallback movieLoadCallback)
    {
        synchronized (settingsList)
        {
            Iterator<IKWebSettings> ite = settingsList.iterator();
            while (ite.hasNext())
            {
                // Matches by identity, not equals, and removes only the first match.
                if(ite.next() == webSettings)
                {
                    ite.remove();
                    break;
                }
            }
        }
        if(movieLoadCallback != null)
        {
            synchronized (listeners)
            {
                Iterator<VideoLoadCallback> iterator = listeners.iterator();
                while (iterator.hasNext())
                {
                    // Callbacks are matched the same way: by identity, first match only.
                    if(iterator.next() == movieLoadCallback){
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fetch the block Ad setting from user.
     * @return true if Ad block is enabled
     */
    @Override
    public boolean isAdBlock()
    {
        return prefs.getBoolean("ad_block", true);
    }

    /**
     * Store the ad block setting.
     * @param adBlock indicate ad blocking enable/disable
     */
    @Override
    public void setAdBlock(boolean adBlock)
    {
        editor.putBoolean("ad_block", adBlock).apply();
    }


    /**
     * Fetch the powerful Ad blocking setting from user.
     * @return true if powerful Ad blocking is enabled
     */
    @Override
    public boolean isPowerAdBlock()
    {
        return prefs.getBoolean("power_adblock", false);
    }

    /**
     * Store the powerful Ad blocking setting.
     * @param powerAdBlock indicate powerful ad blocking enable/disable
     */
    @Override
    public void setPowerAdBlock(boolean powerAdBlock)
    {
        editor.putBoolean("power_adblock", powerAdBlock).apply();
    }

    /**
     * Fetch the night mode setting
     * @return true or false
     */
    @Override
    public boolean isNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    @Override
    public void setNightMode(final boolean nightMode)
    {
        editor.putBoolean("night_mode", nightMode).apply();

        // Callbacks run while this lock is held, so a callback must not add or remove callbacks on
        // this store. Doing so would change the list during this loop.
        synchronized (listeners) {
            for(VideoLoadCallback callback: listeners) {
               callback.onNightModeChanged(nightMode);
            }
        }
    }

    /**
     * Store web page background color, only values of 7 characters are accepted
     * @param background web page color
     */
    @Override
    public void setWebPageColor(String background)
    {
        if(!TextUtils.isEmpty(background)){
            // Only 7-character values such as "#ffffff" are stored and broadcast. Anything else,
            // including null or empty, is ignored and no callback runs.
            boolean isPreset = background.length() == 7;
            if(isPreset){
                editor.putString("web_page_color", background).apply();
                // Each callback receives the color string through onVideoUrl.
                for(VideoLoadCallback callback: listeners){
                    callback.onPageColorChanged(background);
                }
            }
        }
    }

    /**
     * Fetch web page color
     *
     */
    @Override
    public String getWebPageColor(){
        return prefs.getString("web_page_color", "#ffffff");
    }

    /**
     * helper function that handles all the details of configuring a KWebView according to the
     * user's preferences.
     *
     * @param s WebSettings object that will be updated with the user's configuration.
     */
    public final void applyTo(IKWebSettings s) {
        // This must run before userAgentFor below, so the cache is already set and
        // getSystemUserAgent does not build a throwaway WebView. The cache is static and is filled
        // from the first settings object applied. If that object reports a null user agent, the
        // cache stays null.
        if(defaultUserAgent == null){
            // cache the WebView's user agent without the "; wv" marker
            defaultUserAgent = stripWebViewMarker(s.getUserAgentString());
        }
        s.setJavaScriptEnabled(isJavaScriptEnabled());
        s.setSupportZoom(true);
        String ua  = userAgentFor(getUserAgentIndex());
        s.setUserAgentString(ua);

        s.setLayoutAlgorithm(isTextForceZoom() ?
                IKWebSettings.LayoutAlgorithm.NORMAL : IKWebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setDatabaseEnabled(isOpenLinkNewTab());
        s.setAppCachePath(appCachePath);
        s.setMinimumFontSize(8);
        s.setMinimumLogicalFontSize(8);
        s.setLoadsImagesAutomatically(true);
        //restore text size
        s.setTextZoom(getTextSize());

        s.setAcceptCookie(isAcceptCookies());
        s.setBlockNetworkImage(shouldBlockImages());
        //in incognito mode, or when the web settings report so, nothing is saved
        boolean saveFormData = (s.isPrivateMode() || isIncognitoMode()) ? false : isSaveFormData();
        s.setSaveFormData(saveFormData);
        // Same gating as above, with the remember passwords choice as the value when not forced
        // off.
        boolean savePassword = (!s.isPrivateMode() && !isIncognitoMode()) ? isRememberPasswords() : false;
        s.setSavePassword(savePassword);
        s.setAppCacheEnabled(true);
        s.setDomStorageEnabled(true);
        // The scrambled setters reach: app cache path, database path, text encoding, geolocation path.
        s.setDatabasePath(databasesPath);
        s.setDefaultTextEncodingName("UTF-8");
        s.setGeolocationDatabasePath(geolocationPath);

        s.setGeolocationEnabled(true);
        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);
        // Dark mode is only switched on here. With night mode off, the object keeps whatever dark
        // mode it already had.
        if(isNightMode() && s.isForceDarkSupported()) {
            s.setDarkMode(true);
        }
    }

    /**
     * The returns true if block image setting is enabled.
     *
     * @return true or false
     **/
    public final boolean shouldBlockImages() {
        BlockImageMode mode = getBlockImageMode();
        if (mode == IWebSettings.BlockImageMode.Default) {
            return false;
        } else if (mode == IWebSettings.BlockImageMode.BlockImage) {
            return true;
        } else if (mode == IWebSettings.BlockImageMode.BlockImageMobileNet) {
            // Evaluated at call time, so the result follows the Wi-Fi state at that moment.
            return !NetworkUtils.isWifiConnected(context);

        }
        return false;
    }

    public static String stripWebViewMarker(String agent) {
        try {
            // A null agent throws inside contains and is returned unchanged as null. Every "; wv"
            // occurrence is removed, for example "(Linux; Android 10; wv)" becomes "(Linux;
            // Android 10)".
            return (agent.contains("; wv")) ? agent.replace("; wv", "") : agent;
        } catch (Exception e) {
            return agent;
        }

    }

    /**
     * Resolve the user agent for the given selection
     * @param index user agent selection
     * @return user set user agent, or the system user agent if empty
     **/
    public final String userAgentFor(int index) {
        final String[] uaValues = resources.getStringArray(ArrayResources.ua_value_array);
        String u = (index >= 0 && index < uaValues.length) ? uaValues[index] : "";
        // selection 4 is the user agent stored in the database
        if (index == 4) {
            UserAgent ua = BookmarkDao2.getInstance().getCustomUserAgent();
            if (ua != null) {
                u = ua.getValue();
            }
        }
        // Falls back to the system user agent, which may build a WebView if nothing has been
        // cached yet.
        if(TextUtils.isEmpty(u)){
            u = getSystemUserAgent();
        }
        return u;
    }

    /**
     * Resolve the text zoom for the given font size selection
     * @param index font size selection
     * @return text zoom value, 100 if the selection is out of range
     **/
    public final int fontSizeFor(int index) {
        final int[] fontSizes = resources.getIntArray(ArrayResources.font_size_value_array);
        // An out-of-range selection gives 100. getFontSize defaults to selection 2.
        return (index >= 0 && index < fontSizes.length) ? fontSizes[index] : 100;
    }

    /**
     * Store the font size value
     *
     * @Param fontSize
     **/
    @Override
    public void setFontSize(int fontSize) {
        editor.putInt("font_size", fontSize).apply();
        for (IKWebSettings s : settingsList) {
            // The stored value is a selection index, which is translated to a text zoom through
            // the font size array.
            s.setTextZoom(fontSizeFor(fontSize));
        }
    }

    /**
     * Fetch the font size selected by the user
     *
     * @return the user choice.
     **/
    @Override
    public int getFontSize() {
        // Returns the raw stored selection without a range check; fontSizeFor handles out-of-range
        // values.
        return prefs.getInt("font_size", 2);
    }

    /**
     * Store the user agent selection from user.
     * @param selected the user agent selection
     */
    @Override
    public void setUserAgentIndex(int selected) {
        // The selection is stored as given; userAgentFor handles indexes outside the preset array.
        editor.putInt("user_agent", selected).apply();
        for (IKWebSettings s : settingsList) {
            s.setUserAgentString(userAgentFor(selected));
        }
    }

    /**
     * Fetch the user agent selection from user.
     * @return the user agent selection
     */
    @Override
    public int getUserAgentIndex() {
        return prefs.getInt("user_agent", 0);
    }

    /**
     * @return the WebSettingsStore instance, or null if not created yet
     */
    public static WebSettingsStore peekInstance(){
        // Returns null until getInstance has run once.
        return WebSettingsStore.instance;
    }

    /**
     * Return WebSettingsStore singleton instance
     * @param ctx Application context
     */
    public static WebSettingsStore getInstance(Context ctx) {
        // Created lazily. The context from the first call is kept for the store's life and later
        // contexts are ignored, so an application context avoids holding an activity.
        if (instance == null) {
            instance = new WebSettingsStore(ctx);
        }
        return instance;
    }

    /**
     * Clear all the web settings in sharedPreference
     */
    @Override
    public void clearAll() {
        // Removes every key in "webconfig", so getters then return their defaults. Tracked
        // settings objects keep their current values until a setter runs again.
        editor.clear().apply();
    }

    @Override
    public long getAdBlockCount() {
        return prefs.getLong("ad_block_count", 0);
    }

    @Override
    public void setAdBlockCount(long count) {
        editor.putLong("ad_block_count", count).apply();
    }

    /**
     * Fetch the remember passwords state
     *
     * @return true if passwords should be remembered
     **/
    @Override
    public boolean isRememberPasswords() {
        return prefs.getBoolean("remember_passwords", true);
    }

    /** The user agent of the chosen index (the custom one from the database for index 4). */
    @Override
    public String getUserAgent() {
        return userAgentFor(getUserAgentIndex());
    }
}
