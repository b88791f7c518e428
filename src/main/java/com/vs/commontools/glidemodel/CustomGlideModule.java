/*
 * Registers two custom loaders with Glide. ApkIcon models are turned into Drawables by the APK
 * icon loader factory, and TextKey models into Bitmaps by the video cover loader factory.
 * applyOptions keeps Glide's default options.
 */
package com.vs.commontools.glidemodel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import app.text.key.TextKey;

import com.bumptech.glide.Registry;
import com.vs.commontools.glidemodel.apkiconloader.ApkIcon;
import com.vs.commontools.glidemodel.apkiconloader.ApkIconLoaderFactory;
import com.vs.commontools.glidemodel.videocoverloader.VideoCoverLoaderFactory;

@Keep
// Also a GlideModule so that Glide finds it through the manifest's meta-data (no annotation processor runs).
public class CustomGlideModule extends AppGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // append places this loader after any built-in loader for the same model and data types;
        // the factory is given the context so it can reach the PackageManager.
        registry.append(ApkIcon.class, Drawable.class, new ApkIconLoaderFactory(context));
        // Any TextKey requested as a Bitmap is routed here, with its value used as the video
        // source.
        registry.append(TextKey.class, Bitmap.class, new VideoCoverLoaderFactory());
    }
}
