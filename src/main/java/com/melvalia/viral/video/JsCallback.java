/*
 * Receives the string result of one evaluated script.
 */
package com.melvalia.viral.video;

public interface JsCallback {

    void onResult(String result);

}
