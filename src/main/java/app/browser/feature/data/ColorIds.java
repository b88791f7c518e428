/*
 * Names fourteen entries, ten numbered and four gray, that are R.string ids rather than R.color
 * ids. A caller must read each one with getString and parse the text into a colour before use.
 * Passing one of these ids where a colour resource is expected would look up the wrong resource
 * type. The numbering starts at 1 in both series.
 */
package app.browser.feature.data;

import com.calnevia.browser.plut.R;

/**
 * The palette used for speed-dial tiles without a colour: string resources holding "#rrggbb".
 */
public final class ColorIds {
    public static final int random_bg_color_1 = R.string.random_bg_color_1;
    public static final int random_bg_color_2 = R.string.random_bg_color_2;
    public static final int random_bg_color_3 = R.string.random_bg_color_3;
    public static final int random_bg_color_4 = R.string.random_bg_color_4;
    public static final int random_bg_color_5 = R.string.random_bg_color_5;
    public static final int random_bg_color_6 = R.string.random_bg_color_6;
    public static final int random_bg_color_7 = R.string.random_bg_color_7;
    public static final int random_bg_color_8 = R.string.random_bg_color_8;
    public static final int random_bg_color_9 = R.string.random_bg_color_9;
    public static final int random_bg_color_10 = R.string.random_bg_color_10;
    public static final int random_bg_color_gray_1 = R.string.random_bg_color_gray_1;
    public static final int random_bg_color_gray_2 = R.string.random_bg_color_gray_2;
    public static final int random_bg_color_gray_3 = R.string.random_bg_color_gray_3;
    public static final int random_bg_color_gray_4 = R.string.random_bg_color_gray_4;
}
