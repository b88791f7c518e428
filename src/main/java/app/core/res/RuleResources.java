/*
 * Holds integer identifiers of raw resources used by page features: ad-block rule sets, an error
 * page, and data for forced zoom, video handling, Instagram, ad marking, and night and read modes.
 */
package app.core.res;

public final class RuleResources {
  /**
   * Ad-block rules are split by kind into separate resources: general, host, CSS clearing,
   * third-party app and whitelisted domains.
   */
  public static final int adblock_rules = 0x7F100000;

  public static final int adblockhostrules = 0x7F100001;

  public static final int adclearcssrules = 0x7F100002;

  public static final int adthirdapprules = 0x7F100003;

  public static final int adwhitedomainrules = 0x7F100004;

  public static final int errorpage = 0x7F100005;

  public static final int force_zoom_in = 0x7F100006;

  public static final int get_video = 0x7F100007;

  public static final int instagramdl = 0x7F100008;

  public static final int markad = 0x7F100009;

  public static final int nightmode = 0x7F10000A;

  public static final int readmode = 0x7F10000B;

  public static final int removemarkad = 0x7F10000C;

  public static final int video_sniffer = 0x7F10000D;
}
