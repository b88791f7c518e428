/*
 * Holds one THEME_INFO row and turns its stored colour strings into Android colour ints and
 * drawables for the UI. Every colour getter goes through parse, which gives 0 (fully transparent)
 * for an empty or unparsable string instead of throwing. getStatusBarColor falls back to the top
 * colour when no status colour is set, and isAmoledBlack builds on that result. getThemeDrawable
 * chooses a background in a fixed order of precedence and decodes any image again on each call.
 */
package com.vs.browser.database;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/**
 * Entity mapped to table "THEME_INFO".
 * Colours are "#rrggbb" strings; middleRes is the background image path of a picture theme.
 */
public class ThemeInfo {

    private Long id;
    private String name;
    private String topColor;
    private String bottomColor;
    private String statusColor;
    private String middleStartColor;
    private String middleEndColor;
    private String middleRes;
    private String textColor;
    private boolean userAdd;
    private boolean deleteAble;
    /**
     * Stored as a string. isLightMode treats only exactly "1" as on, so null, "0" or "true" all
     * read as off.
     */
    private String lightMode;
    private String extra;

    /**
     * transient and not in the full constructor, so it starts false on every object built from
     * stored data.
     */
    private transient boolean selected;

    public ThemeInfo() {
    }

    public ThemeInfo(Long id, String name, String topColor, String bottomColor, String statusColor, String middleStartColor, String middleEndColor, String middleRes, String textColor, boolean userAdd, boolean deleteAble, String lightMode, String extra) {
        this.id = id;
        this.name = name;
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        this.statusColor = statusColor;
        this.middleStartColor = middleStartColor;
        this.middleEndColor = middleEndColor;
        this.middleRes = middleRes;
        this.textColor = textColor;
        this.userAdd = userAdd;
        this.deleteAble = deleteAble;
        this.lightMode = lightMode;
        this.extra = extra;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopColor() {
        return topColor;
    }

    public void setTopColor(String topColor) {
        this.topColor = topColor;
    }

    public String getBottomColor() {
        return bottomColor;
    }

    public void setBottomColor(String bottomColor) {
        this.bottomColor = bottomColor;
    }

    public String getStatusColor() {
        return statusColor;
    }

    public void setStatusColor(String statusColor) {
        this.statusColor = statusColor;
    }

    public String getMiddleStartColor() {
        return middleStartColor;
    }

    public void setMiddleStartColor(String middleStartColor) {
        this.middleStartColor = middleStartColor;
    }

    public String getMiddleEndColor() {
        return middleEndColor;
    }

    public void setMiddleEndColor(String middleEndColor) {
        this.middleEndColor = middleEndColor;
    }

    public String getMiddleRes() {
        return middleRes;
    }

    public void setMiddleRes(String middleRes) {
        this.middleRes = middleRes;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public boolean getUserAdd() {
        return userAdd;
    }

    public void setUserAdd(boolean userAdd) {
        this.userAdd = userAdd;
    }

    public boolean getDeleteAble() {
        return deleteAble;
    }

    public void setDeleteAble(boolean deleteAble) {
        this.deleteAble = deleteAble;
    }

    public String getLightMode() {
        return lightMode;
    }

    public void setLightMode(String lightMode) {
        this.lightMode = lightMode;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDefault() {
        // The literal comes first, so a null name simply returns false. Any theme named exactly
        // "default" counts, whatever its colours.
        return "default".equals(name);
    }

    public boolean isLightMode() {
        return "1".equals(lightMode);
    }

    /** A black status bar, which needs light icons. */
    public boolean isAmoledBlack() {
        // Uses the resolved status bar colour, so a theme with no status colour and a black top
        // colour also counts. An unparsable colour gives 0, which is not Color.BLACK, so it reads
        // false.
        return getStatusBarColor() == Color.BLACK;
    }

    public int getStatusBarColor() {
        // Example: an empty statusColor with topColor "#336699" gives the parsed top colour. A
        // statusColor that is set but invalid does not fall back to the top colour and gives 0.
        return TextUtils.isEmpty(statusColor) ? parse(topColor) : parse(statusColor);
    }

    public int getToolbarColor() {
        return parse(topColor);
    }

    public int getBottomlbarColor() {
        return parse(bottomColor);
    }

    /** 0 (transparent) when the theme sets no text colour. */
    public int getDefaultTextColor() {
        return parse(textColor);
    }

    /** The page background: the middle gradient, else the image at middleRes, else the top colour. */
    public Drawable getThemeDrawable(Context context) {
        // Both gradient ends must be non-empty. If only one is set, it is ignored and the image
        // path is tried next.
        if (!TextUtils.isEmpty(middleStartColor) && !TextUtils.isEmpty(middleEndColor)) {
            // Each end is parsed on its own, so an invalid end becomes transparent inside the
            // gradient instead of skipping the gradient.
            return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{parse(middleStartColor), parse(middleEndColor)});
        }
        if (!TextUtils.isEmpty(middleRes)) {
            Bitmap bitmap = BitmapFactory.decodeFile(middleRes.startsWith("file://") ? middleRes.substring(7) : middleRes);
            // decodeFile returns null when the file is missing or cannot be decoded, and the
            // method then falls through to the top colour.
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        // The final fallback. If topColor is also empty or invalid, the result is a transparent
        // ColorDrawable.
        return new ColorDrawable(parse(topColor));
    }

    private static int parse(String color) {
        try {
            // Color.parseColor accepts forms such as "#rrggbb" and "#aarrggbb" and throws on
            // anything else. The catch turns that into 0, the same value as an empty string.
            return TextUtils.isEmpty(color) ? 0 : Color.parseColor(color);
        } catch (Exception e) {
            return 0;
        }
    }

}
