package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {

    public static Bitmap drawableToBitmap(BitmapDrawable drawable) {
        return drawable == null ? null : drawable.getBitmap();
    }

    /** Writes the bitmap as PNG to the path; false on failure. */
    public static boolean saveBitmapAsPng(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File parent = new File(path).getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
