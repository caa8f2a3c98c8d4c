package com.melvalia.viral.video;

public interface Callback<T> {
    void onSuccess(T result);

    void onFailure();
}
