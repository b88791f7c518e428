/*
 * Implements the engine-neutral IKWebSettings interface on top of one WebView's WebSettings, so
 * callers configure pages without touching Android types. Most setters pass their value straight
 * through; a few add handling: the layout algorithm is mapped between enums, cookie acceptance
 * also sets the third-party flag for this WebView, empty user agents are ignored, and force dark
 * is applied only when the androidx feature check passes. Private mode is only a stored flag, and
 * nothing in this class changes WebView behaviour based on it.
 */
package app.browser.webview;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.vs.browser.core.androidwebview.AWebView;
import com.vs.browser.core.apis.IKWebSettings;

public class WebViewSettings implements IKWebSettings {
    /**
     * Settings object of the same webView; both come from the caller and are never replaced.
     */
    public final WebSettings settings;
    public final AWebView webView;
    /**
     * Starts from the constructor's enabled argument and changes only through setPrivateMode.
     */
    public boolean privateMode;

    public WebViewSettings(AWebView webView, WebSettings settings, boolean enabled) {

        this.webView = webView;
        this.settings = settings;
        this.privateMode = enabled;
    }

    @Override
    public void setAllowContentAccess(boolean enabled) {
        settings.setAllowContentAccess(enabled);
    }

    @Override
    public void setAllowFileAccess(boolean enabled) {
        settings.setAllowFileAccess(enabled);
    }

    @Override
    public void setTextZoom(int zoom) {
        // The value is a percentage: 100 leaves text at its normal size, 150 enlarges it by half.
        settings.setTextZoom(zoom);
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        try {
            // Any failure is swallowed, leaving JavaScript in its previous state.
            settings.setJavaScriptEnabled(enabled);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setSavePassword(boolean enabled) {
        settings.setSavePassword(enabled);
    }

    @Override
    public boolean isPrivateMode() {
        return privateMode;
    }

    /**
     * Maps the interface's LayoutAlgorithm to the platform enum by name; the default label shares
     * the NARROW_COLUMNS branch, so any constant without its own case falls back to narrow
     * columns, and a null argument throws NullPointerException from the switch.
     */
    public final WebSettings.LayoutAlgorithm convertLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm) {
        switch (layoutAlgorithm) {
            default:
            case NARROW_COLUMNS:
                return WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
            case NORMAL:
                return WebSettings.LayoutAlgorithm.NORMAL;
            case SINGLE_COLUMN:
                return WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
            case TEXT_AUTOSIZING:
                return WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING;
        }
    }

    @Override
    public boolean isForceDarkSupported() {
        try {
            // Any exception from the feature probe is treated as unsupported.
            return WebViewFeature.isFeatureSupported("FORCE_DARK");
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void setSupportMultipleWindows(boolean enabled) {
        this.settings.setSupportMultipleWindows(enabled);
    }

    @Override
    public void setGeolocationEnabled(boolean enabled) {
        this.settings.setGeolocationEnabled(enabled);
    }

    @Override
    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        this.settings.setLayoutAlgorithm(convertLayoutAlgorithm(algorithm));
    }

    @Override
    public void setPrivateMode(boolean enabled) {
        privateMode = enabled;
    }

    @Override
    public void setMinimumFontSize(int fontSize) {
        this.settings.setMinimumFontSize(fontSize);
    }

    @Override
    public void setMinimumLogicalFontSize(int logicalFontSize) {
        this.settings.setMinimumLogicalFontSize(logicalFontSize);
    }

    @Override
    public void setBlockNetworkImage(boolean enabled) {
        this.settings.setBlockNetworkImage(enabled);
    }

    @Override
    public void setSupportZoom(boolean enabled) {
        this.settings.setSupportZoom(enabled);
    }

    @Override
    public void setAcceptCookie(boolean enabled) {
        // CookieManager is process-wide, so this switch affects every WebView, while the
        // third-party flag below is set per WebView and exists only from API 21.
        CookieManager.getInstance().setAcceptCookie(enabled);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, enabled);
        }
    }

    @Override
    public void setSaveFormData(boolean enabled) {
        this.settings.setSaveFormData(enabled);
    }

    @Override
    public void setLoadsImagesAutomatically(boolean enabled) {
        this.settings.setLoadsImagesAutomatically(enabled);
    }

    @Override
    public void setUseWideViewPort(boolean enabled) {
        settings.setUseWideViewPort(enabled);
    }

    @Override
    public void setAppCacheEnabled(boolean enabled) {
        this.settings.setAppCacheEnabled(enabled);
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        this.settings.setAppCachePath(appCachePath);
    }

    @Override
    public void setDomStorageEnabled(boolean enabled) {
        this.settings.setDomStorageEnabled(true);
    }

    @Override
    public void setLoadWithOverviewMode(boolean enabled) {
        this.settings.setLoadWithOverviewMode(enabled);
    }

    @Override
    public void setUserAgentString(String userAgent) {
        try {
            // Null or empty strings leave the current user agent in place; exceptions from the
            // platform are ignored.
            if (!TextUtils.isEmpty(userAgent))
                this.settings.setUserAgentString(userAgent);
        } catch (Exception ignored) {
        }

    }

    @Override
    public void setDefaultTextEncodingName(String encoding) {
        this.settings.setDefaultTextEncodingName(encoding);
    }

    @Override
    public void setDatabaseEnabled(boolean enabled) {
        this.settings.setDatabaseEnabled(true);

    }

    @Override
    public void setDatabasePath(String databasePath) {
        this.settings.setDatabasePath(databasePath);
    }

    @Override
    public void setGeolocationDatabasePath(String databasePath) {
        this.settings.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public String getUserAgentString() {
        return this.settings.getUserAgentString();
    }

    @Override
    public void setDarkMode(boolean enable) {
        try {
            // Without the feature the call is skipped and rendering stays as it was; enable
            // chooses only between FORCE_DARK_ON and FORCE_DARK_OFF, never AUTO.
            if (WebViewFeature.isFeatureSupported("FORCE_DARK"))
                WebSettingsCompat.setForceDark(this.settings, enable ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        } catch (Exception ignored) {
        }


    }
}
