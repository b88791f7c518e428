package app.image;

import OooO0OO.OooO0OO.OooO00o.OooO;
import OooO0OO.OooO0OO.OooO00o.OooOOO;
import OooO0OO.OooO0OO.OooO00o.OooOOO0;
import OooO0OO.OooO0OO.OooO00o.OooOOoo.OooOO0;
import OooO0OO.OooO0OO.OooO00o.OooOOoo.OooOo;
import OooO0OO.OooO0OO.OooO00o.OooOo0o.OooOO0O;
import OooO0OO.OooO0OO.OooO00o.OooOo0o.OooOo00;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Each override casts super's result to ImageRequestBuilder so chained calls keep this type. The
 * casts fail with ClassCastException if super returns any other class. ImageRequestManager creates
 * these builders in OooOO0O.
 */
public class ImageRequestBuilder<TranscodeType> extends OooOOO0<TranscodeType> implements Cloneable {

    /**
     * ImageRequestManager passes its own fields and itself, and they reach super unchanged.
     */
    public ImageRequestBuilder(OooO glide, OooOOO requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // The cast holds only while super.clone keeps the runtime class.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> OooO0OO() {
        return (ImageRequestBuilder<TranscodeType>) super.OooO0OO();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> Oooo() {
        return (ImageRequestBuilder<TranscodeType>) super.Oooo();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> o0Oo0oo(Object model) {
        // Returns this rather than super's result, so the chain stays on this builder.
        super.o0Oo0oo(model);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> OooO00o(OooOO0O<?> option) {
        return (ImageRequestBuilder<TranscodeType>) super.OooO00o(option);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> Ooooooo(boolean b) {
        return (ImageRequestBuilder<TranscodeType>) super.Ooooooo(b);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> OooooO0(boolean b) {
        return (ImageRequestBuilder<TranscodeType>) super.OooooO0(b);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> OooooOO(OooOo<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.OooooOO(transformation);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> o0OoOo0(OooOo00<TranscodeType> requestListener) {
        // Returns this rather than super's result, so the chain stays on this builder.
        super.o0OoOo0(requestListener);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> o0OOO0o(Integer resourceId) {
        // This overload and o000oOoO(int) are separate. A boxed Integer argument selects this one
        // and an int selects the other.
        return (ImageRequestBuilder<TranscodeType>) super.o0OOO0o(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> o0OO00O(String string) {
        // Returns this rather than super's result, so the chain stays on this builder.
        super.o0OO00O(string);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> OooO0o0(Class<?> resourceClass) {
        return (ImageRequestBuilder<TranscodeType>) super.OooO0o0(resourceClass);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> Ooooo00(OooOO0 format) {
        return (ImageRequestBuilder<TranscodeType>) super.Ooooo00(format);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> OooO0oO() {
        return (ImageRequestBuilder<TranscodeType>) super.OooO0oO();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> Ooooo0o(float sizeMultiplier) {
        return (ImageRequestBuilder<TranscodeType>) super.Ooooo0o(sizeMultiplier);
    }

    @Override
    public <Y> ImageRequestBuilder<TranscodeType> OoooOoo(OooO0OO.OooO0OO.OooO00o.OooOOoo.OooOOO0<Y> option, Y value) {
        return (ImageRequestBuilder<TranscodeType>) super.OoooOoo(option, value);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> OooO0oo(DownsampleStrategy strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.OooO0oo(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> OooO0o(OooO0OO.OooO0OO.OooO00o.OooOOoo.OooOoO.OooOOO0 strategy) {
        return (ImageRequestBuilder<TranscodeType>) super.OooO0o(strategy);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> OoooO00() {
        return (ImageRequestBuilder<TranscodeType>) super.OoooO00();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> OoooOOO(Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.OoooOOO(priority);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> o000oOoO(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.o000oOoO(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> OoooO0() {
        return (ImageRequestBuilder<TranscodeType>) super.OoooO0();
    }

    @Override
    public ImageRequestBuilder<TranscodeType> OoooOO0(int width, int height) {
        return (ImageRequestBuilder<TranscodeType>) super.OoooOO0(width, height);
    }

}
