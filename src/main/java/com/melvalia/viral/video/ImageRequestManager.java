/*
 * Glide RequestManager subclass that hands out TypedRequestBuilder instances and stores its
 * options as BitmapRequestOptions. The overridden as, load, asBitmap and asDrawable delegate to
 * typed methods, which call the base implementation and cast the builder. Callers chaining
 * loadDrawable(...).into(...) therefore get the typed builder.
 */
package com.melvalia.viral.video;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {

    @Override
    public RequestBuilder as(Class resourceClass) {
        return this.asType(resourceClass);
    }

    @Override
    public RequestBuilder load(Object model) {
        return this.loadDrawable(model);
    }

    @Override
    public RequestBuilder asBitmap() {
        return this.asBitmapTyped();
    }

    @Override
    public RequestBuilder asDrawable() {
        return this.asDrawableTyped();
    }

    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
        super(glide, lifecycle, treeNode);
    }

    /**
     * The casts in asBitmapTyped and asDrawableTyped hold only if the base methods build their
     * builders through this overridden as.
     */
    public <ResourceType> TypedRequestBuilder<ResourceType> asType(
            Class<ResourceType> resourceClass) {
        return new TypedRequestBuilder<>(glide, this, resourceClass);
    }

    public TypedRequestBuilder<Bitmap> asBitmapTyped() {
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();

    }

    public TypedRequestBuilder<Drawable> asDrawableTyped() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();

    }

    public TypedRequestBuilder<Drawable> loadDrawable(Object model) {
        return (TypedRequestBuilder<Drawable>) super.load(model);
    }

    /**
     * Options that are not already BitmapRequestOptions are copied into a new one through
     * applyTyped, so the stored options always use the subclass.
     */
    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof BitmapRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new BitmapRequestOptions().applyTyped(requestOptions));
        }
    }

}
