package app.image;

import OooO0OO.OooO0OO.OooO00o.OooO;
import OooO0OO.OooO0OO.OooO00o.OooOOO;
import OooO0OO.OooO0OO.OooO00o.OooOo00.OooOOO0;
import OooO0OO.OooO0OO.OooO00o.OooOo00.OooOo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Ensures the options handed to super are always ImageRequestOptions.
 */
public class ImageRequestManager extends OooOOO {

    public ImageRequestManager(OooO glide, OooOOO0 lifecycle, OooOo treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void OooOo0o(OooO0OO.OooO0OO.OooO00o.OooOo0o.OooOo options) {
        // Options of any other class are copied into a new ImageRequestOptions. The caller's
        // object is then not the one passed to super.
        if (!(options instanceof ImageRequestOptions)) {
            options = new ImageRequestOptions().OooO00o(options);
        }
        super.OooOo0o(options);
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> OooOO0O(Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<ResourceType>(this.OooO00o, this, resourceClass, this.OooO0O0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Drawable> OooOOO0() {
        return (ImageRequestBuilder<Drawable>) super.OooOOO0();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Bitmap> OooOO0o() {
        return (ImageRequestBuilder<Bitmap>) super.OooOO0o();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Drawable> OooOOo(Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.OooOOo(resourceId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Drawable> OooOOoo(Object model) {
        return (ImageRequestBuilder<Drawable>) super.OooOOoo(model);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Drawable> OooOo00(String string) {
        return (ImageRequestBuilder<Drawable>) super.OooOo00(string);
    }
}
