/*
 * Checks that Glide picks up the app's own model loaders. Two models are used: an APK path that
 * yields the package's icon as a Drawable, and a video path that yields a frame as a Bitmap.
 * Robolectric shadows supply the archive info and the video frame, so the package manager and the
 * media retriever behave as if those files exist.
 */
package com.vs.commontools.glidemodel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.text.key.TextKey;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.vs.commontools.glidemodel.apkiconloader.ApkIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.HashMap;
import java.util.List;

/** Glide finds the app's module through the manifest and loads APK icons and video frames with it. */
@RunWith(RobolectricTestRunner.class)
public class CustomGlideModuleTest {

    /**
     * Uses the first model loader Glide registers for the model's type, builds load data for a 100
     * by 100 target, and fetches it directly.
     */
    private static <T> Object load(Context context, T model) {
        List<ModelLoader<T, ?>> loaders = Glide.get(context).getRegistry().getModelLoaders(model);
        Object[] result = new Object[1];
        // The result is only caught when the fetcher calls back before loadData returns; an
        // asynchronous fetch or a failure leaves the slot null, so the instanceof checks fail.
        loaders.get(0).buildLoadData(model, 100, 100, new Options()).fetcher.loadData(Priority.NORMAL,
                new DataFetcher.DataCallback<Object>() {
                    @Override
                    public void onDataReady(Object data) {
                        result[0] = data;
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                    }
                });
        // The one-element array lets the anonymous callback write a result that this method can
        // return.
        return result[0];
    }

    @Test
    public void loadsApkIconAndVideoFrame() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registers archive info for the path so the package manager can read the APK and its
        // application icon.
        shadowOf(context.getPackageManager()).setPackageArchiveInfo("/sdcard/game.apk", info);
        assertTrue(load(context, new ApkIcon("/sdcard/game.apk")) instanceof Drawable);

        Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // the shadow serves the no-argument getFrameAtTime() from time 1
        ShadowMediaMetadataRetriever.addFrame("/sdcard/clip.mp4", new HashMap<>(), 1, frame);
        // A TextKey holding the video path is the model the app's loader accepts for video frames.
        assertTrue(load(context, new TextKey("/sdcard/clip.mp4")) instanceof Bitmap);
    }
}
