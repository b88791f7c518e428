/*
 * Glide RequestBuilder subclass that narrows every overridden chain method's return type to
 * ImageRequestBuilder, so a chain like load(url).centerCrop().override(w, h) keeps this type.
 * load(Object), load(String) and listener call super and hand back this instance rather than
 * super's result.
 */
package app.image;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Each override casts super's result to ImageRequestBuilder so chained calls keep this type. The
 * casts fail with ClassCastException if super returns any other class. ImageRequestManager creates
 * these builders in as().
 */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * transcodeClass is the type the finished request yields, for example Drawable.class for
     * builders from asDrawable.
     */
    public ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // Returns a copy, so changes made through the copy leave this builder unchanged.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> circleCrop() {
        // Crops to the center and masks the result to a circle.
        return (ImageRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        // The model can be any source Glide has a loader for; super's return value is ignored and
        // this builder is returned.
        super.load(model);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> option) {
        // Only settings present in option are copied, overriding the same settings already on this
        // builder.
        return (ImageRequestBuilder<TranscodeType>) super.apply(option);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean b) {
        // Passing true bypasses the memory cache for this request only.
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(b);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean b) {
        return (ImageRequestBuilder<TranscodeType>) super.useAnimationPool(b);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // Replaces any listener set earlier on this builder; super's return value is ignored.
        super.listener(requestListener);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        // This overload and placeholder(int) are separate. A boxed Integer argument selects this one
        // and an int selects the other.
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String string) {
        // The string is typically a URL or file path; this builder is returned instead of super's
        // result.
        super.load(string);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> format(DecodeFormat format) {
        // For example PREFER_RGB_565 decodes at 2 bytes per pixel where ARGB_8888 uses 4.
        return (ImageRequestBuilder<TranscodeType>) super.format(format);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> dontAnimate() {
        return (ImageRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the target size; 0.5 loads an image for a 200x100 target at 100x50.
        return (ImageRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public <Y> ImageRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option<Y> option, Y value) {
        // Y ties the value type to the option, so a mismatched value fails to compile.
        return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // For example DiskCacheStrategy.NONE skips the disk cache for both reads and writes.
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> fitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> priority(Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(int resourceId) {
        // The int is a drawable resource id shown while the load is in progress.
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> centerInside() {
        return (ImageRequestBuilder<TranscodeType>) super.centerInside();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        // Loads at the given pixel size regardless of the target view, for example override(100,
        // 100) decodes at 100x100.
        return (ImageRequestBuilder<TranscodeType>) super.override(width, height);
    }

}
