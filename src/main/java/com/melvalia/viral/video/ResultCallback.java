/*
 * Reports a model request as a result value or a bare failure.
 */
package com.melvalia.viral.video;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure();
}
