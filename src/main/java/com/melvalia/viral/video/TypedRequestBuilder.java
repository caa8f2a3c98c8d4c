package com.melvalia.viral.video;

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
    public RequestBuilder cloneRequest() {
        return this.cloneRequestTyped();
    }

    @Override
    public Object clone() {
        return this.cloneRequestTyped();
    }

    TypedRequestBuilder(RequestManagerRetriever requestManagerRetriever, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass) {
        super(requestManagerRetriever, requestManager, transcodeClass);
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

    public TypedRequestBuilder<TranscodeType> cloneRequestTyped() {
        return (TypedRequestBuilder<TranscodeType>) super.cloneRequest();
    }

}
