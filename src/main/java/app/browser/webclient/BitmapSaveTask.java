/*
 * Compresses a bitmap to PNG bytes in memory and hands them, keyed by fileName, to BookmarkDao2's
 * saveBitmap. All work happens in run, so the task can go to any executor; any exception is
 * printed rather than thrown.
 */
package app.browser.webclient;

import app.browser.database.BookmarkDao2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;

/**
 * 压缩并保存图片
 **/
public class BitmapSaveTask implements Runnable {
    public final Context context;

    public final String fileName;
    public final Bitmap bitmap;

    public BitmapSaveTask(Context context, String fileName, Bitmap bitmap) {
        this.context = context;
        this.fileName = fileName;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        try {
            // A null bitmap makes the task a no-op, and nothing is saved for that file name.
            if (bitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                BitmapDrawable forDensity = new BitmapDrawable(context.getResources(), bitmap);
                forDensity.getBitmap().compress(Bitmap.CompressFormat.PNG, 80, bos);
                BookmarkDao2.getInstance().saveBitmap(fileName, bos.toByteArray());
                bos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
