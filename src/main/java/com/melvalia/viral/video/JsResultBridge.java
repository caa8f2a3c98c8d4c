/*
 * Object exposed to page scripts; its returnResultToJava forwards each result and its id to the
 * receiver.
 */
package com.melvalia.viral.video;

import android.webkit.JavascriptInterface;

public class JsResultBridge {

    private final JsResultReceiver listener;

    public JsResultBridge(JsResultReceiver listener) {

        this.listener = listener;

    }

    @JavascriptInterface

    public void returnResultToJava(String result, int resultId) {

        listener.onResult(result, resultId);

    }

}
