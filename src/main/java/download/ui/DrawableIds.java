/*
 * Gathers named int constants for drawables, for code that refers to them by name rather than by
 * number.
 */
package download.ui;

/**
 * Being static final primitives with constant initializers, the values are inlined into the code
 * that reads them. A changed value therefore takes effect in a caller only after that caller is
 * recompiled.
 */
public final class DrawableIds {
    /**
     * Values are in ascending order, with gaps between some of them.
     */
    public static final int app_download_icon = 2131623937;
    public static final int app_play_icon = 2131623938;
    public static final int bg_bottombar = 2131623941;
    public static final int bg_toolbar = 2131623942;
    public static final int download_pause = 2131623949;
    public static final int download_start = 2131623950;
    public static final int edge_menu_bg = 2131623951;
    /**
     * Several names come in _night and _normal variants, sometimes with _press as well. Each
     * variant is its own constant with its own value.
     */
    public static final int ic_add_night = 2131623955;
    public static final int ic_add_normal = 2131623956;
    public static final int ic_back_night = 2131623957;
    public static final int ic_back_normal = 2131623958;
    public static final int ic_back_press = 2131623959;
    public static final int ic_back_white = 2131623960;
    public static final int ic_default_favicon = 2131623974;
    public static final int ic_download_empty = 2131623976;
    public static final int ic_file_apk = 2131623978;
    public static final int ic_file_doc = 2131623979;
    public static final int ic_file_folder = 2131623980;
    public static final int ic_file_music = 2131623981;
    public static final int ic_file_pic = 2131623982;
    /**
     * ic_file_unkown is spelled as it stands; callers must use that exact name.
     */
    public static final int ic_file_unkown = 2131623983;
    public static final int ic_file_video = 2131623984;
    public static final int ic_file_zip = 2131623985;
    public static final int ic_foreground = 2131623986;
    public static final int ic_launcher = 2131623988;
    public static final int ic_launcher_ = 2131623989;
    public static final int ic_launcher_player = 2131623990;
    public static final int ic_player_backward = 2131623991;
    public static final int ic_player_forward = 2131623992;
    public static final int ic_round_launcher = 2131623997;
    public static final int ic_toolbar_more_night = 2131624003;
    public static final int ic_toolbar_more_normal = 2131624004;
    public static final int ic_toolbar_more_press = 2131624005;
    public static final int menu_bg = 2131624075;
    public static final int settings_item_more = 2131624106;
    public static final int url_enter_list_ico_history_sch = 2131624107;
    public static final int url_enter_list_ico_search_sch = 2131624108;
    /**
     * The urlbar_https constants cover invalid, warning and valid states, each with its own value.
     */
    public static final int urlbar_https_invalid = 2131624109;
    public static final int urlbar_https_invalid_night = 2131624110;
    public static final int urlbar_https_invalid_warning = 2131624111;
    public static final int urlbar_https_valid = 2131624112;
    public static final int urlbar_https_valid_night = 2131624113;
    public static final int urlbar_input_clear = 2131624114;
    public static final int urlbar_website_info = 2131624121;
    public static final int urlbar_website_info_night = 2131624122;
}
