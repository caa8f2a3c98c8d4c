/*
 * Runs a piece of JavaScript text, such as JsEvaluator's wrapped scripts.
 */
package com.melvalia.viral.video;

public interface ScriptExecutor {

    void execute(String scriptContent);

}
