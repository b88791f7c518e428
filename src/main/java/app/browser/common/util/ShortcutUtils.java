/*
 * Draws a round letter icon or loads a local icon file, then asks the launcher to pin a shortcut
 * whose intent views a url inside this app's own package. The url doubles as the shortcut id, so
 * pinning the same url again reuses that id.
 */
package app.browser.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

/**
 * Home screen shortcuts that open a url in this browser.
 */
public class ShortcutUtils {

    /**
     * A local icon file is used as it is; otherwise the icon is the title's first letter on the
     * background colour ("#rrggbb", gray when it does not parse).
     */
    public static Bitmap buildIcon(Context context, String bgColor, String iconUrl, String title) {
        // Only a non-empty value not starting with "http" (which also covers https) is tried as a
        // file path; an undecodable file falls through to the drawn icon.
        if (!TextUtils.isEmpty(iconUrl) && !iconUrl.startsWith("http")) {
            Bitmap icon = BitmapFactory.decodeFile(iconUrl);
            if (icon != null) {
                return icon;
            }
        }
        // 48 dp in pixels, so at density 2.0 the bitmap is 96 by 96.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int color = Color.GRAY;
        // A null bgColor also throws inside parseColor and leaves gray.
        try {
            color = Color.parseColor(bgColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        paint.setColor(color);
        // The circle touches all four edges, so the corners stay transparent as the new ARGB_8888
        // bitmap starts.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        if (!TextUtils.isEmpty(title)) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(size / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Shifting the baseline by minus half of descent plus ascent centres the glyph: with
            // ascent -36 and descent 10 it sits 13 px below the middle.
            canvas.drawText(title.substring(0, 1).toUpperCase(), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        }
        return bitmap;
    }

    /**
     * An empty title puts the whole url on the label, and setPackage keeps the view intent inside
     * this browser.
     */
    public static void install(Context context, String title, String url, Bitmap icon) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, url)
                .setShortLabel(TextUtils.isEmpty(title) ? url : title)
                .setIcon(IconCompat.createWithBitmap(icon))
                .setIntent(intent)
                .build();
        // The null callback means no result is reported; on launchers without pin support the
        // request is declined and nothing else happens.
        ShortcutManagerCompat.requestPinShortcut(context, info, null);
    }
}
