/*
 * Glide factory that creates a fresh VideoCoverLoader for each build call. It needs no context,
 * because the fetcher works from the TextKey alone, and teardown has nothing to release.
 */
package com.vs.commontools.glidemodel.videocoverloader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import app.text.key.TextKey;

@Keep
public class VideoCoverLoaderFactory implements ModelLoaderFactory<TextKey, Bitmap> {

    public VideoCoverLoaderFactory()
    {
    }

    @Override
    public ModelLoader<TextKey, Bitmap> build(MultiModelLoaderFactory multiFactory) {
        return new VideoCoverLoader();
    }

    @Override
    public void teardown() {
    }
}
