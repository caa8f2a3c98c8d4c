/*
 * Glide RequestOptions subclass whose chaining methods yield BitmapRequestOptions rather than the
 * base type. Each inherited option method is overridden to delegate to a matching Typed method.
 * That method calls the base implementation through super and casts the result to this class.
 * Because the typed methods go through super rather than this, an override and its typed twin
 * never call each other in a loop. ImageRequestManager relies on this class for every
 * RequestOptions it stores.
 */
package com.melvalia.viral.video;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The casts below depend on each base method returning this object or, for clone, a copy of the
 * same class; otherwise they throw ClassCastException.
 */
public final class BitmapRequestOptions extends RequestOptions {

    /**
     * Cloning goes through copyTyped, so a copy of these options is again a BitmapRequestOptions.
     */
    @Override
    public RequestOptions clone() {
        return this.copyTyped();
    }

    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return this.sizeMultiplierTyped(sizeMultiplier);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return this.overrideTyped(width, height);
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return this.diskCacheStrategyTyped(diskCacheStrategy);
    }

    @Override
    public RequestOptions signature(Key signature) {
        return this.signatureTyped(signature);
    }

    @Override
    public RequestOptions set(Option option, Object value) {
        return this.setTyped(option, value);
    }

    @Override
    public RequestOptions transform(Transformation transformation) {
        return this.transformTyped(transformation);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return this.priorityTyped(priority);
    }

    /**
     * Applying other options merges them into this object through the base apply and keeps the
     * subclass type; ImageRequestManager uses this to convert plain options.
     */
    @Override
    public RequestOptions apply(RequestOptions o) {
        return this.applyTyped(o);
    }

    /**
     * The two-argument transform uses the generic transformTyped for the given resource class,
     * while the one-argument form uses the Bitmap variant.
     */
    @Override
    public RequestOptions transform(Class resourceClass, Transformation transformation) {
        return this.transformTyped(resourceClass, transformation);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean skip) {
        return this.skipMemoryCacheTyped(skip);
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
        return this.downsampleTyped(downsampleStrategy);
    }

    @Override
    public RequestOptions optionalTransform(Transformation transformation) {
        return this.optionalTransformTyped(transformation);
    }

    /**
     * decode is routed to optionalOfTyped, which calls the base decode with the same resource
     * class.
     */
    @Override
    public RequestOptions decode(Class resourceClass) {
        return this.optionalOfTyped(resourceClass);
    }

    @Override
    public RequestOptions dontTransform() {
        return this.dontTransformTyped();
    }

    @Override
    public RequestOptions dontAnimate() {
        return this.dontAnimateTyped();
    }

    @Override
    public RequestOptions fitCenter() {
        return this.fitCenterTyped();
    }

    @Override
    public RequestOptions centerCrop() {
        return this.centerCropTyped();
    }

    @Override
    public RequestOptions circleCrop() {
        return this.circleCropTyped();
    }

    public BitmapRequestOptions sizeMultiplierTyped(float sizeMultiplier) {
        return (BitmapRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public BitmapRequestOptions diskCacheStrategyTyped(DiskCacheStrategy diskCacheStrategy) {
        return (BitmapRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    public BitmapRequestOptions skipMemoryCacheTyped(boolean skip) {
        return (BitmapRequestOptions) super.skipMemoryCache(skip);
    }

    public BitmapRequestOptions overrideTyped(int width, int height) {
        return (BitmapRequestOptions) super.override(width, height);
    }

    public BitmapRequestOptions downsampleTyped(DownsampleStrategy downsampleStrategy) {
        return (BitmapRequestOptions) super.downsample(downsampleStrategy);
    }

    /**
     * Generic over the option's value type, so when called directly the value must match the
     * Option.
     */
    public <T> BitmapRequestOptions setTyped(Option<T> option, T value) {
        return (BitmapRequestOptions) super.set(option, value);
    }

    public BitmapRequestOptions optionalOfTyped(final Class<?> resourceClass) {
        return (BitmapRequestOptions) super.decode(resourceClass);
    }

    public BitmapRequestOptions signatureTyped(Key key) {
        return (BitmapRequestOptions) super.signature(key);
    }

    public BitmapRequestOptions applyTyped(RequestOptions o) {
        return (BitmapRequestOptions) super.apply(o);
    }

    /**
     * The base clone returns the copy, and this cast narrows it back to the subclass.
     */
    public BitmapRequestOptions copyTyped() {
        return (BitmapRequestOptions) super.clone();
    }

    public BitmapRequestOptions dontTransformTyped() {
        return (BitmapRequestOptions) super.dontTransform();
    }

    public BitmapRequestOptions dontAnimateTyped() {
        return (BitmapRequestOptions) super.dontAnimate();
    }

    public BitmapRequestOptions fitCenterTyped() {
        return (BitmapRequestOptions) super.fitCenter();
    }

    public BitmapRequestOptions centerCropTyped() {
        return (BitmapRequestOptions) super.centerCrop();
    }

    public BitmapRequestOptions circleCropTyped() {
        return (BitmapRequestOptions) super.circleCrop();
    }

    /**
     * Called directly, it accepts only Bitmap transformations, while the overridden transform
     * takes a raw Transformation.
     */
    public BitmapRequestOptions transformTyped(Transformation<Bitmap> transformation) {
        return (BitmapRequestOptions) super.transform(transformation);
    }

    public <T> BitmapRequestOptions transformTyped(Class<T> resourceClass, Transformation<T> transformation) {
        return (BitmapRequestOptions) super.transform(resourceClass, transformation);
    }

    public BitmapRequestOptions priorityTyped(Priority priority) {
        return (BitmapRequestOptions) super.priority(priority);
    }

    public BitmapRequestOptions optionalTransformTyped(Transformation<Bitmap> transformation) {
        return (BitmapRequestOptions) super.optionalTransform(transformation);
    }
}
