/*
 * Copies six layout resource ids from the generated R.layout class; pass them to
 * LayoutInflater.inflate or setContentView, which take an id.
 */
package app.core.res;

import com.calnevia.browser.plut.R;

/**
 * Layouts of the page dialogs and the resource list.
 */
public final class ResLayout {

    public static final int dlg_httpauth = R.layout.dlg_httpauth;
    public static final int dlg_ssl_certificate = R.layout.dlg_ssl_certificate;
    public static final int dlg_ssl_warning = R.layout.dlg_ssl_warning;
    public static final int dlg_website_ssl_info = R.layout.dlg_website_ssl_info;
    public static final int item_resource = R.layout.item_resource;
    public static final int view_resource_list = R.layout.view_resource_list;
}
