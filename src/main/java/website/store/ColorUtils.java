/*
 * Turns color strings into filled circle drawables. When a string is empty or cannot be parsed, it
 * falls back to a random color from a fixed palette of resources. It also checks color strings and
 * picks random colors.
 */
package website.store;

import app.browser.feature.data.ColorIds;
import app.service.ServiceLocator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;

import java.util.Random;

public class ColorUtils {
    /**
     * Ten color resource ids; randomColor returns one of these ids rather than a color value, so
     * the result must be resolved through a Context.
     */
    public static final int[] randomBgColors = {ColorIds.random_bg_color_1, ColorIds.random_bg_color_2,
        ColorIds.random_bg_color_3, ColorIds.random_bg_color_4, ColorIds.random_bg_color_5, ColorIds.random_bg_color_6,
        ColorIds.random_bg_color_7, ColorIds.random_bg_color_8, ColorIds.random_bg_color_9, ColorIds.random_bg_color_10};

    public static Drawable createColorCircle(final String color) {
        int colorCode = parseColorOrRandom(color);
        OvalShape ovalShape = new OvalShape();
        ShapeDrawable shapeDrawable = new ShapeDrawable(ovalShape);
        shapeDrawable.getPaint().setColor(colorCode);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawable;
    }

    /**
     * Zero marks failure, so a string that parses to 0, such as "#00000000", also gets a random
     * color. The fallback uses the context held by ServiceLocator.
     */
    public static int parseColorOrRandom(final String color) {
        int colorCode = 0;
        if (!TextUtils.isEmpty(color)) {
            try {
                colorCode = Color.parseColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (colorCode == 0) {
            colorCode = Color.parseColor(randomColorText(ServiceLocator.getInstance().context));
        }
        return colorCode;
    }

    public static int randomColor() {
        // Math.random() is below 1, so the index stays in 0..9; for example 0.97 × 10 = 9.7
        // truncates to 9.
        return randomBgColors[(int) (Math.random() * randomBgColors.length)];
    }

    public static String randomColorText(Context context) {
        // The resource string must hold text that Color.parseColor accepts, since
        // parseColorOrRandom parses it with no catch.
        return context.getString(randomColor());
    }

    public static boolean isValidColor(String color) {
        try {
            // Any exception from parsing counts as invalid.
            Color.parseColor(color);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String randomGrayText(Context context) {
        int[] colors = new int[]{
                ColorIds.random_bg_color_gray_1,
                ColorIds.random_bg_color_gray_2,
                ColorIds.random_bg_color_gray_3,
                ColorIds.random_bg_color_gray_4};
        int index = new Random().nextInt(3);
        return context.getString(colors[index]);
    }
}
