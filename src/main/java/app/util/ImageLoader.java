package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Loads images into views with Glide.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    /** Loads the image with rounded corners of the given radius (px). */
    public static void load(Context context, String url, ImageView view, int radius) {
        Glide.with(context).load(url).transform(new RoundedCorners(Math.max(1, radius))).into(view);
    }

    public static void load(Context context, int resId, ImageView view) {
        Glide.with(context).load(resId).into(view);
    }

    public static void loadResource(Context context, int resId, ImageView view) {
        load(context, resId, view);
    }

    /** Loads a model that a registered Glide loader handles (e.g. a TextKey), showing the placeholder until then. */
    public static void loadWithKey(Context context, Object model, int placeholder, ImageView view) {
        Glide.with(context).load(model).placeholder(placeholder).into(view);
    }
}
