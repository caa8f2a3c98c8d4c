/*
 * Two-outcome callback for ApiClient.requestRemote: an HttpResponse to inspect, or a bare error.
 */
package com.melvalia.viral.video;

public interface HttpCallback<T> {
    void onResponse(HttpResponse response);

    void onError();
}
