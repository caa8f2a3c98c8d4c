/*
 * Glide RequestBuilder subclass that keeps its own type through chaining. transition, apply, load
 * and clone are overridden to delegate to typed methods, which call the base implementation
 * through super and cast the result back to TypedRequestBuilder. Going through super keeps each
 * override and its typed twin from calling each other.
 */
package com.melvalia.viral.video;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    @Override
    public RequestBuilder transition(TransitionOptions transitionOptions) {
        return this.transitionTyped(transitionOptions);
    }

    @Override
    public RequestBuilder apply(RequestOptions requestOptions) {
        return this.applyTyped(requestOptions);
    }

    @Override
    public RequestBuilder load(Object model) {
        return this.loadTyped(model);
    }

    @Override
    public RequestBuilder clone() {
        return this.cloneRequestTyped();
    }

    /**
     * Package-private, so only classes in this package, such as ImageRequestManager.asType, create
     * instances.
     */
    TypedRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass) {
        super(glide, requestManager, transcodeClass);
    }

    public TypedRequestBuilder<TranscodeType> applyTyped(RequestOptions requestOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    public TypedRequestBuilder<TranscodeType> transitionTyped(TransitionOptions<?,
            ? super TranscodeType> transitionOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    public TypedRequestBuilder<TranscodeType> loadTyped(Object model) {
        return (TypedRequestBuilder<TranscodeType>) super.load(model);
    }

    /**
     * The base clone returns a copy, and this cast narrows it back to the subclass.
     */
    public TypedRequestBuilder<TranscodeType> cloneRequestTyped() {
        return (TypedRequestBuilder<TranscodeType>) super.clone();
    }

}
