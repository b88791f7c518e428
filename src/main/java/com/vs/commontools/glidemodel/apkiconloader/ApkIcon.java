/*
 * Identifies an APK icon model by its file path, so models with the same path match as Glide cache
 * keys.
 */
package com.vs.commontools.glidemodel.apkiconloader;

/** Glide model: an APK file whose icon ApkIconLoader loads. */
public class ApkIcon {
    public final String filePath;

    public ApkIcon(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf makes two null paths compare equal.
        return o instanceof ApkIcon && String.valueOf(filePath).equals(String.valueOf(((ApkIcon) o).filePath));
    }

    @Override
    public int hashCode() {
        return String.valueOf(filePath).hashCode();
    }
}
