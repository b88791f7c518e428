/*
 * Glide model loader for ApkIcon models. It interns each model through a 16-entry ModelCache, keys
 * the load with an ObjectKey on that model and hands it to an ApkIconFetcher that shares the
 * loader's PackageManager. It accepts every ApkIcon. The nested ApkIconSignature is a cache Key
 * built from a file's modification time and absolute path, so a rewritten or moved APK gets a
 * different disk-cache entry; buildLoadData itself does not use it.
 */
package com.vs.commontools.glidemodel.apkiconloader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.signature.ObjectKey;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import java.io.File;
import java.security.MessageDigest;

@Keep
public class ApkIconLoader  implements ModelLoader<ApkIcon, Drawable> {
    private final ModelCache<ApkIcon, ApkIcon> modelCache;
    private PackageManager packageManager;

    public ApkIconLoader(PackageManager packageManager) {
        this.packageManager = packageManager;
        modelCache = new ModelCache<>(16);
    }

    @Override
    public LoadData<Drawable> buildLoadData(ApkIcon model, int width, int height, Options options) {
        // Width and height are fixed at 0, so the cache lookup depends only on the model; a model
        // equal to one seen earlier reuses the first stored instance.
        ApkIcon rc = modelCache.get(model, 0, 0);
        if (rc == null) {
            modelCache.put(model, 0, 0, model);
            rc = model;
        }

        // Memory and disk cache hits therefore depend on how ApkIcon defines equality and
        // hashCode.
        ObjectKey key = new ObjectKey(rc);
        return new LoadData<Drawable>(key, new ApkIconFetcher(packageManager, rc));
    }

    @Override
    public boolean handles(ApkIcon model) {
        return true;
    }

    @Keep
    public static class ApkIconSignature implements Key {
        private final File file;
        private StringBuilder stringBuilder;

        public ApkIconSignature(String file) {
            this.file = new File(file);
            stringBuilder = new StringBuilder();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            try {
                // The builder is reused, so it is cleared first; otherwise repeated calls would
                // digest text from earlier calls. For a file at /sdcard/a.apk with lastModified
                // 1234, the digested text is "1234/sdcard/a.apk"; a missing file gives
                // lastModified 0.
                stringBuilder.setLength(0);
                stringBuilder.append(file.lastModified())
                        .append(file.getAbsolutePath());
                byte[] data = stringBuilder.toString().getBytes();
                messageDigest.update(data, 0, data.length);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
