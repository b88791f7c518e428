package app.browser.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a site icon from a file path or an http URL into a view, at the given size.
 */
public class IconLoader {

    public static void loadImage(Context context, String url, int width, int height, ImageView view) {
        Glide.with(context).load(url).override(width, height).into(view);
    }
}
