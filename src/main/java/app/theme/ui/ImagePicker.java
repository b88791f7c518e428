/*
 * Supports picking an image: it opens the system image picker, opens a crop screen shaped like the
 * display, and copies a chosen image into app storage as a JPEG. Each method catches its own
 * exceptions instead of passing them to the caller.
 */
package app.theme.ui;

import app.util.DisplayUtil;
import app.util.IoUtils;
import app.util.StorageUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImagePicker {

    // Copies the image behind uri into app storage as a JPEG and returns the file path, or null on failure.
    public static String saveUriToFile(Context context, Uri uri) {
        InputStream in = null;
        FileOutputStream out = null;
        try {

            if (uri != null) {
                // The name is the image directory plus the URI's hash code, so picking the same
                // URI again reuses one file; deleting the old file first makes the new copy
                // replace it.
                String destFileName = StorageUtils.getImageDirPath(context) + uri.hashCode();
                File outFile = new File(destFileName);
                if (outFile.exists()) {
                    outFile.delete();
                }
                in = context.getContentResolver().openInputStream(uri);
                // decodeStream returns null for data it cannot decode, and the compress call then
                // throws; the catch below turns that into a null result.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                out = new FileOutputStream(outFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                return destFileName;
            }
        } catch (OutOfMemoryError oom) {
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, and either stream may still be null if opening
            // failed.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
        return null;
    }

    public static void cropImage(Activity activity, Uri imageUri) {
        try {
            int width = DisplayUtil.getScreenWidth(activity);
            int height = DisplayUtil.getScreenHeight(activity);
            CropImage.ActivityBuilder cropImage = CropImage.activity(imageUri);
            // The crop frame takes the screen's proportions, so a 1080 by 1920 display gives a
            // 9:16 crop.
            cropImage.setAspectRatio(width, height);
            cropImage.start(activity);
        } catch (Exception ignored) {

        }
    }

    public static void pickImage(Activity ac) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The result reaches the calling activity's onActivityResult with request code 1.
            ac.startActivityForResult(intent, 1);
        } catch (Exception ignored) {
        }
    }
}
