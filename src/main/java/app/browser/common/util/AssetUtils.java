package app.browser.common.util;

import app.util.AssetLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Drawables from the app's assets (the speed dial's "website/..." icons).
 */
public class AssetUtils {

    /** Null when the asset is missing or not an image. */
    public static Drawable loadAssetDrawable(Context context, String path) {
        Bitmap bitmap = AssetLoader.decodeAssetBitmap(context, path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
