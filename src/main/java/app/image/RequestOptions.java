/*
 * Package-private Glide RequestOptions subclass, declared in a file named after its base class,
 * whose overrides narrow the return type to ImageRequestOptions so chained calls keep this type.
 * ImageRequestManager.setRequestOptions wraps every options object of another class in one. The
 * casts hold while super returns this object or a copy of the same class; lock skips the cast and
 * returns this.
 */
package app.image;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

final class ImageRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public ImageRequestOptions skipMemoryCache(boolean b) {
        return (ImageRequestOptions) super.skipMemoryCache(b);
    }

    @Override
    public ImageRequestOptions useAnimationPool(boolean b) {
        return (ImageRequestOptions) super.useAnimationPool(b);
    }

    @Override
    public ImageRequestOptions transform(Transformation<Bitmap> transformation) {
        return (ImageRequestOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    public final ImageRequestOptions transform(Transformation<Bitmap>... transformations) {
        return (ImageRequestOptions) super.transform(transformations);
    }

    @Override
    public ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }


    @Override
    public ImageRequestOptions apply(BaseRequestOptions<?> option) {
        // Only settings present in option are copied onto this object, which is then returned.
        return (ImageRequestOptions) super.apply(option);
    }


    @Override
    public ImageRequestOptions autoClone() {
        // After this, each further change goes to a copy and leaves this object as it was.
        return (ImageRequestOptions) super.autoClone();
    }

    @Override
    public ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public ImageRequestOptions lock() {
        // Once locked, changes made without auto-clone throw IllegalStateException.
        super.lock();
        return this;
    }

    @Override
    public ImageRequestOptions downsample(DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @Override
    public ImageRequestOptions decode(Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @Override
    public ImageRequestOptions format(DecodeFormat format) {
        return (ImageRequestOptions) super.format(format);
    }

    @Override
    public ImageRequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    public ImageRequestOptions override(int width, int height) {
        // Width and height are pixel sizes for the decoded image.
        return (ImageRequestOptions) super.override(width, height);
    }

    @Override
    public ImageRequestOptions placeholder(int resourceId) {
        // The int is a drawable resource id shown while loading.
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public ImageRequestOptions circleCrop() {
        return (ImageRequestOptions) super.circleCrop();
    }

    @Override
    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @Override
    public ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @Override
    public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public <Y> ImageRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
        // Y ties the value type to the option key.
        return (ImageRequestOptions) super.set(option, value);
    }
}
