/*
 * Evaluates JavaScript in a lazily created WebView executor and routes each result back to the
 * callback that asked for it. evaluate wraps the script in a call to a bridge function and tags it
 * with the callback's index in a list. The result comes back through onResult, which takes the
 * callback out of its slot and posts it to the thread that built this evaluator.
 */
package com.melvalia.viral.video;

import android.content.Context;

import java.util.ArrayList;

public class JsEvaluator implements JsResultReceiver {

    static final String BRIDGE_NAME = "evgeniiJsEvaluator";

    private static final String BRIDGE_EVAL_FUNCTION = "returnResultToJava";

    protected ScriptExecutor executor;

    private final ArrayList<JsCallback> callbacks = new ArrayList<JsCallback>();

    private Poster poster;

    private final Context context;

    public static String escapeCarriageReturn(String scriptContent) {

        return scriptContent.replace("\r", "\\r");

    }

    public static String escapeScriptEnd(String scriptContent) {

        return scriptContent.replace("</", "<\\/");

    }

    public static String escapeNewline(String scriptContent) {

        return scriptContent.replace("\n", "\\n");

    }

    public static String escapeQuote(String scriptContent) {

        return scriptContent.replace("'", "\\'");

    }

    public static String escapeBackslash(String scriptContent) {

        return scriptContent.replace("\\", "\\\\");

    }

    /**
     * Backslashes are escaped first, so the backslashes added by the later steps are not doubled.
     * For example, a'b becomes eval('a\'b'), passed to the bridge together with the id.
     */
    public static String buildResultScript(String scriptContent, int callbackId) {

        return String.format("%s.%s(eval('%s'), %s);", BRIDGE_NAME, BRIDGE_EVAL_FUNCTION,

                escapeCarriageReturn(escapeNewline(escapeScriptEnd(escapeQuote(escapeBackslash(scriptContent))))),

                callbackId);

    }

    public JsEvaluator(Context context) {

        this.context = context;

        poster = new HandlerPoster();

    }

    public void evaluate(String script, JsCallback callback) {
        // The id is the list index the callback is about to take; a null callback gets -1 and
        // takes no slot.
        int callbackId = callbacks.size();
        String wrappedScript = buildResultScript(script, callback == null ? -1 : callbackId);
        if (callback != null) {
            callbacks.add(callback);
        }
        getExecutor().execute(wrappedScript);
    }

    public ScriptExecutor getExecutor() {
        if (executor == null) {
            executor = new WebViewScriptExecutor(context, this);
        }
        return executor;
    }

    @Override
    public void onResult(final String result, final Integer resultId) {
        if (resultId != -1) {
            // The slot is cleared, so a callback that has fired is not kept.
            final JsCallback callback = callbacks.set(resultId, null);
            poster.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

}
