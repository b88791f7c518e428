package app.image;

import OooO0OO.OooO0OO.OooO00o.OooOOoo.OooOO0;
import OooO0OO.OooO0OO.OooO00o.OooOOoo.OooOoO.OooOOO0;
import OooO0OO.OooO0OO.OooO00o.OooOo0o.OooOO0O;
import OooO0OO.OooO0OO.OooO00o.OooOo0o.OooOo;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Each override calls super and casts the result back to ImageRequestOptions, so chained calls
 * keep this type. If super ever returns another class, the cast throws ClassCastException.
 */
final class ImageRequestOptions extends OooOo implements Cloneable {

    @Override
    public ImageRequestOptions Ooooooo(boolean b) {
        return (ImageRequestOptions) super.Ooooooo(b);
    }

    @Override
    public ImageRequestOptions OooooO0(boolean b) {
        return (ImageRequestOptions) super.OooooO0(b);
    }

    @Override
    public ImageRequestOptions OooooOO(OooO0OO.OooO0OO.OooO00o.OooOOoo.OooOo<Bitmap> transformation) {
        return (ImageRequestOptions) super.OooooOO(transformation);
    }

    @Override
    @SafeVarargs
    public final ImageRequestOptions OoooooO(OooO0OO.OooO0OO.OooO00o.OooOOoo.OooOo<Bitmap>... transformations) {
        return (ImageRequestOptions) super.OoooooO(transformations);
    }

    @Override
    public ImageRequestOptions Ooooo0o(float sizeMultiplier) {
        return (ImageRequestOptions) super.Ooooo0o(sizeMultiplier);
    }


    @Override
    public ImageRequestOptions OooO00o(OooOO0O<?> option) {
        return (ImageRequestOptions) super.OooO00o(option);
    }


    @Override
    public ImageRequestOptions OooO0O0() {
        return (ImageRequestOptions) super.OooO0O0();
    }

    @Override
    public ImageRequestOptions clone() {
        // The cast holds only while super.clone keeps the runtime class.
        return (ImageRequestOptions) super.clone();
    }

    /**
     * Unlike the other overrides, this returns this, whatever super returns.
     */
    @Override
    public ImageRequestOptions Oooo0oo() {
        super.Oooo0oo();
        return this;
    }

    @Override
    public ImageRequestOptions OooO0oo(DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.OooO0oo(strategy);
    }

    @Override
    public ImageRequestOptions OooO0o0(Class<?> resourceClass) {
        return (ImageRequestOptions) super.OooO0o0(resourceClass);
    }

    @Override
    public ImageRequestOptions Ooooo00(OooOO0 format) {
        return (ImageRequestOptions) super.Ooooo00(format);
    }

    @Override
    public ImageRequestOptions OoooOOO(Priority priority) {
        return (ImageRequestOptions) super.OoooOOO(priority);
    }

    @Override
    public ImageRequestOptions OoooOO0(int width, int height) {
        return (ImageRequestOptions) super.OoooOO0(width, height);
    }

    @Override
    public ImageRequestOptions o000oOoO(int resourceId) {
        return (ImageRequestOptions) super.o000oOoO(resourceId);
    }

    @Override
    public ImageRequestOptions Oooo() {
        return (ImageRequestOptions) super.Oooo();
    }

    @Override
    public ImageRequestOptions OoooO00() {
        return (ImageRequestOptions) super.OoooO00();
    }

    @Override
    public ImageRequestOptions OoooO0() {
        return (ImageRequestOptions) super.OoooO0();
    }

    @Override
    public ImageRequestOptions OooO0o(OooOOO0 strategy) {
        return (ImageRequestOptions) super.OooO0o(strategy);
    }

    @Override
    public <Y> ImageRequestOptions OoooOoo(OooO0OO.OooO0OO.OooO00o.OooOOoo.OooOOO0<Y> option, Y value) {
        return (ImageRequestOptions) super.OoooOoo(option, value);
    }
}
