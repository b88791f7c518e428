/*
 * Copies string resource ids from the generated R.string class into int constants of the same
 * names; each constant holds an id, not the text.
 */
package app.core.res;

import com.calnevia.browser.plut.R;

/**
 * String resources of the page dialogs (file chooser, SSL, HTTP auth, location, tabs).
 */
public final class FileChooserResources {

    /**
     * Names are kept in ASCII order, capitals before lower case, so a new constant belongs at its
     * sorted place.
     */
    public static final int Continue = R.string.Continue;
    /**
     * These values are resource ids, so pass them to APIs that take an id, such as
     * Context.getString(int) or Toast.makeText(Context, int, int). Joining one into a String gives
     * its digits, not the text.
     */
    public static final int SslExceptionAccessAllowedByUserToast = R.string.SslExceptionAccessAllowedByUserToast;
    public static final int SslExceptionAccessDisallowedByUserToast = R.string.SslExceptionAccessDisallowedByUserToast;
    public static final int allow = R.string.allow;
    public static final int cancel = R.string.cancel;
    public static final int certificate_info_titile = R.string.certificate_info_titile;
    public static final int certificate_time = R.string.certificate_time;
    public static final int choose_upload = R.string.choose_upload;
    public static final int confirm = R.string.confirm;
    public static final int deny = R.string.deny;
    public static final int dialog_ssl_title = R.string.dialog_ssl_title;
    public static final int download_video_sniffer = R.string.download_video_sniffer;
    public static final int http_auth_title = R.string.http_auth_title;
    public static final int lbspermisinfo = R.string.lbspermisinfo;
    public static final int lbspermistitle = R.string.lbspermistitle;
    public static final int remember_my_choice = R.string.remember_my_choice;
    public static final int setting_this_adblock_number = R.string.setting_this_adblock_number;
    public static final int sha1_fingerprint = R.string.sha1_fingerprint;
    public static final int sha256_fingerprint = R.string.sha256_fingerprint;
    public static final int share_link_chooser_title = R.string.share_link_chooser_title;
    /**
     * If a string is renamed or removed in the resources, R.string loses that field and the
     * matching line here stops compiling, so such edits must be mirrored in this class.
     */
    public static final int ssl_common_name = R.string.ssl_common_name;
    public static final int ssl_date_invalid = R.string.ssl_date_invalid;
    public static final int ssl_expired = R.string.ssl_expired;
    public static final int ssl_idmismatch = R.string.ssl_idmismatch;
    public static final int ssl_invalid = R.string.ssl_invalid;
    public static final int ssl_invalid_message = R.string.ssl_invalid_message;
    public static final int ssl_invalid_title = R.string.ssl_invalid_title;
    public static final int ssl_organization = R.string.ssl_organization;
    public static final int ssl_organization_unit = R.string.ssl_organization_unit;
    public static final int ssl_untrusted = R.string.ssl_untrusted;
    public static final int ssl_valid_message = R.string.ssl_valid_message;
    public static final int ssl_valid_title = R.string.ssl_valid_title;
    public static final int too_many_windows_dialog_message = R.string.too_many_windows_dialog_message;
    public static final int unknown_autority = R.string.unknown_autority;
    public static final int valid_until = R.string.valid_until;
    public static final int view_certificate = R.string.view_certificate;
    public static final int website_settings = R.string.website_settings;
}
