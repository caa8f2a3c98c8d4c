/*
 * Accepts a script result together with the id it was tagged with.
 */
package com.melvalia.viral.video;

public interface JsResultReceiver {

    void onResult(String result, Integer resultId);

}
