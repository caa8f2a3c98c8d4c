package com.melvalia.viral.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * Runs each script in a page of a hidden WebView, whose JsResultBridge hands the results back.
 */
public class WebViewScriptExecutor implements ScriptExecutor {

    private final WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewScriptExecutor(Context context, JsResultReceiver receiver) {
        // Never attached to a window; it only runs scripts.
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsResultBridge(receiver), JsEvaluator.BRIDGE_NAME);
    }

    @Override
    public void execute(String scriptContent) {
        // Each call replaces the page. The script sits inside a script element, so "</" in it must
        // already be escaped, as the evaluator does.
        webView.loadDataWithBaseURL(null, "<script>" + scriptContent + "</script>", "text/html", "UTF-8", null);
    }
}
