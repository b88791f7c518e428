/*
 * Holds integer identifiers of drawable resources used by the browser UI: launcher and player
 * icons, download controls, toolbar and bottom-bar backgrounds, file-type icons and URL-bar
 * security indicators. Each value must equal the identifier that the packaged resources assign to
 * the drawable of that name. If a value here is changed on its own, lookups point at a different
 * drawable or fail.
 */
package app.core.res;

public final class DrawableResources {
  public static final int app_download_icon = 0x7F0E0001;

  public static final int app_play_icon = 0x7F0E0002;

  public static final int bg_bottombar = 0x7F0E0005;

  public static final int bg_toolbar = 0x7F0E0006;

  public static final int download_pause = 0x7F0E000D;

  public static final int download_start = 0x7F0E000E;

  public static final int edge_menu_bg = 0x7F0E000F;

  /**
   * Many toolbar icons come in a normal and a night form, and some also have a pressed form. Code
   * that picks an icon by theme needs both identifiers of a pair, for example ic_back_normal and
   * ic_back_night.
   */
  public static final int ic_add_night = 0x7F0E0013;

  public static final int ic_add_normal = 0x7F0E0014;

  public static final int ic_back_night = 0x7F0E0015;

  public static final int ic_back_normal = 0x7F0E0016;

  public static final int ic_back_press = 0x7F0E0017;

  public static final int ic_back_white = 0x7F0E0018;

  public static final int ic_brightness = 0x7F0E0020;

  public static final int ic_default_favicon = 0x7F0E0026;

  public static final int ic_default_video_poster = 0x7F0E0027;

  public static final int ic_download_empty = 0x7F0E0028;

  /**
   * File-type icons, one for each kind of listed entry; ic_file_unkown serves entries that match
   * no other kind.
   */
  public static final int ic_file_apk = 0x7F0E002A;

  public static final int ic_file_doc = 0x7F0E002B;

  public static final int ic_file_folder = 0x7F0E002C;

  public static final int ic_file_music = 0x7F0E002D;

  public static final int ic_file_pic = 0x7F0E002E;

  public static final int ic_file_unkown = 0x7F0E002F;

  public static final int ic_file_video = 0x7F0E0030;

  public static final int ic_file_zip = 0x7F0E0031;

  public static final int ic_foreground = 0x7F0E0032;

  public static final int ic_launcher = 0x7F0E0034;

  public static final int ic_launcher_ = 0x7F0E0035;

  public static final int ic_launcher_player = 0x7F0E0036;

  public static final int ic_player_backward = 0x7F0E0037;

  public static final int ic_player_forward = 0x7F0E0038;

  public static final int ic_round_launcher = 0x7F0E003D;

  public static final int ic_toolbar_more_night = 0x7F0E0043;

  public static final int ic_toolbar_more_normal = 0x7F0E0044;

  public static final int ic_toolbar_more_press = 0x7F0E0045;

  public static final int ic_volume = 0x7F0E0046;

  public static final int ic_volume_mute = 0x7F0E0047;

  public static final int icon_security_warning = 0x7F0E008A;

  public static final int menu_bg = 0x7F0E008B;

  public static final int settings_item_more = 0x7F0E00AA;

  public static final int url_enter_list_ico_history_sch = 0x7F0E00AB;

  public static final int url_enter_list_ico_search_sch = 0x7F0E00AC;

  /**
   * The https indicator has a valid form and an invalid form, each with a night variant, plus a
   * separate warning form for the invalid state.
   */
  public static final int urlbar_https_invalid = 0x7F0E00AD;

  public static final int urlbar_https_invalid_night = 0x7F0E00AE;

  public static final int urlbar_https_invalid_warning = 0x7F0E00AF;

  public static final int urlbar_https_valid = 0x7F0E00B0;

  public static final int urlbar_https_valid_night = 0x7F0E00B1;

  public static final int urlbar_input_clear = 0x7F0E00B2;

  public static final int urlbar_website_info = 0x7F0E00B9;

  public static final int urlbar_website_info_night = 0x7F0E00BA;
}
