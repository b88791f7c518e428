/*
 * Copies view ids from the generated R.id class into int constants of the same names, kept in
 * ASCII order of those names.
 */
package app.core.res;

import com.calnevia.browser.plut.R;

/**
 * View ids used by the page, context menu and SSL dialogs.
 */
public final class ResId {

    /**
     * A field here exists only while some resource declares the matching android:id; removing that
     * declaration breaks compilation of this line.
     */
    public static final int btn_certificate_details = R.id.btn_certificate_details;
    public static final int certificate_info = R.id.certificate_info;
    /**
     * General names such as content, message, title and url can be declared by several layouts.
     * findViewById returns the first match under the view it is called on, so call it on the
     * dialog's own root view.
     */
    public static final int content = R.id.content;
    public static final int contextmenu_copy_link_address = R.id.contextmenu_copy_link_address;
    public static final int contextmenu_copy_link_text = R.id.contextmenu_copy_link_text;
    public static final int contextmenu_group_anchor = R.id.contextmenu_group_anchor;
    public static final int contextmenu_group_image = R.id.contextmenu_group_image;
    public static final int contextmenu_mark_ad_anchor = R.id.contextmenu_mark_ad_anchor;
    public static final int contextmenu_mark_ad_image = R.id.contextmenu_mark_ad_image;
    public static final int contextmenu_open_image = R.id.contextmenu_open_image;
    public static final int contextmenu_open_in_background = R.id.contextmenu_open_in_background;
    public static final int contextmenu_open_in_new_tab = R.id.contextmenu_open_in_new_tab;
    public static final int contextmenu_save_image = R.id.contextmenu_save_image;
    public static final int contextmenu_share_image = R.id.contextmenu_share_image;
    public static final int et_password = R.id.et_password;
    public static final int et_username = R.id.et_username;
    public static final int fingerprint = R.id.fingerprint;
    public static final int icon_download = R.id.icon_download;
    public static final int icon_file_type = R.id.icon_file_type;
    public static final int icon_play = R.id.icon_play;
    public static final int info = R.id.info;
    public static final int issued_by = R.id.issued_by;
    public static final int issued_to = R.id.issued_to;
    public static final int layout_fingerprint = R.id.layout_fingerprint;
    public static final int layout_issued_by = R.id.layout_issued_by;
    public static final int layout_issued_to = R.id.layout_issued_to;
    public static final int layout_valid = R.id.layout_valid;
    public static final int message = R.id.message;
    public static final int snack_bar_anchor_stub = R.id.snack_bar_anchor_stub;
    public static final int title = R.id.title;
    public static final int toolbar = R.id.toolbar;
    public static final int url = R.id.url;
    public static final int valid_to = R.id.valid_to;
}
