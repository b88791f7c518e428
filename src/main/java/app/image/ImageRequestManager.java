/*
 * Glide RequestManager subclass whose builders are ImageRequestBuilder and whose stored default
 * options are ImageRequestOptions. as() is the only place that constructs builders; the
 * asDrawable, asBitmap and load overrides call the base class, which reaches as(), and then only
 * cast the result.
 */
package app.image;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ImageRequestManager extends RequestManager {

    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public void setRequestOptions(RequestOptions options) {
        if (!(options instanceof ImageRequestOptions)) {
            // Any other options, including null, are copied onto a fresh ImageRequestOptions; a
            // plain RequestOptions().centerCrop() is stored as an ImageRequestOptions with center
            // crop set.
            options = new ImageRequestOptions().apply(options);
        }
        super.setRequestOptions(options);
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // glide and context are the base class's fields, and passing this lets the builder's
        // requests follow this manager's lifecycle.
        return new ImageRequestBuilder<ResourceType>(this.glide, this, resourceClass, this.context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        // The cast holds because the base class builds this through the overridden as().
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Drawable> load(Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Drawable> load(Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ImageRequestBuilder<Drawable> load(String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }
}
