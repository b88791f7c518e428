/*
 * Glide factory that builds an ApkIconLoader from the stored context's PackageManager whenever
 * Glide asks for one; teardown has nothing to release.
 */
package com.vs.commontools.glidemodel.apkiconloader;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

@Keep
public class ApkIconLoaderFactory implements ModelLoaderFactory<ApkIcon, Drawable> {
    private Context context;
    public ApkIconLoaderFactory(Context context)
    {
        this.context = context;
    }

    @Override
    public ModelLoader<ApkIcon, Drawable> build(MultiModelLoaderFactory multiFactory) {
        // Each build call returns a new loader with its own model cache.
        return new ApkIconLoader(context.getPackageManager());
    }

    @Override
    public void teardown() {
    }
}
