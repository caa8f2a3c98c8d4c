package com.melvalia.viral.video;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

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

    public ImageRequestManager(RequestManagerRetriever requestManagerRetriever, RequestTracker requestTracker, Lifecycle lifecycle) {
        super(requestManagerRetriever, requestTracker, lifecycle);
    }

    public <ResourceType> TypedRequestBuilder<ResourceType> asType(
            Class<ResourceType> resourceClass) {
        return new TypedRequestBuilder<>(retriever, this, resourceClass);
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

    @Override
    protected void setDefaultRequestOptions(RequestOptions requestOptions) {
        if (requestOptions instanceof BitmapRequestOptions) {
            super.setDefaultRequestOptions(requestOptions);
        } else {
            super.setDefaultRequestOptions(new BitmapRequestOptions().applyTyped(requestOptions));
        }
    }

}
