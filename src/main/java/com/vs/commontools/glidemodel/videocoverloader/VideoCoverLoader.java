/*
 * Glide model loader that maps a TextKey to a video cover Bitmap. Like the APK icon loader, it
 * interns models through a 16-entry ModelCache and keys each load with an ObjectKey on the model,
 * so equal TextKeys share one cache key. It accepts every TextKey.
 */
package com.vs.commontools.glidemodel.videocoverloader;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.signature.ObjectKey;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import app.text.key.TextKey;

@Keep
public class VideoCoverLoader implements ModelLoader<TextKey, Bitmap> {
    private final ModelCache<TextKey, TextKey> modelCache;

    public VideoCoverLoader() {
        modelCache = new ModelCache<>(16);
    }

    @Override
    public LoadData<Bitmap> buildLoadData(TextKey model, int width, int height, Options options) {
        // Sizes are fixed at 0, so the requested dimensions never affect which cached model
        // instance is returned.
        TextKey rc = modelCache.get(model, 0, 0);
        if (rc == null) {
            modelCache.put(model, 0, 0, model);
            rc = model;
        }

        ObjectKey key = new ObjectKey(rc);
        return new LoadData<Bitmap>(key, new VideoCoverFetcher(rc));
    }

    @Override
    public boolean handles(TextKey model) {
        // Returning true sends every TextKey requested as a Bitmap to this loader, whatever its
        // value holds.
        return true;
    }
}
