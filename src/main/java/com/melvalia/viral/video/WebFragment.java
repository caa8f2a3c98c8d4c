/*
 * Shows one url in a WebView inside a fragment. setUrl stores the address, onCreateView restores
 * it from saved state when present and loads it, and the back key walks the page history. The
 * WebView is paused, resumed and destroyed along with the fragment. Links to another url stay in
 * the view only if they contain one of the AppConfig innerUrls entries; otherwise they go to
 * MarketUtils.openUrl, with the WebView loading them itself when that throws.
 */
package com.melvalia.viral.video;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class WebFragment extends Fragment {
    private WebView webView;
    private boolean attached;
    /**
     * Null until setUrl runs or saved state gives a non-blank value; onSaveInstanceState stores it
     * under "url" so it survives recreation.
     */
    private String url = null;

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("url", this.url);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        if (savedInstanceState != null) {
            String savedUrl = savedInstanceState.getString("url");
            // A blank saved value keeps whatever setUrl stored.
            if (StringUtils.isNotBlank(savedUrl)) {
                url = savedUrl;
            }
        }
        // A view made again replaces the WebView of the earlier one, which is destroyed first.
        if (webView != null) {
            webView.destroy();
        }
        webView = (WebView) view.findViewById(R.id.webview);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.myProgressBar);
        // The back key walks the WebView history first, one page a press (on key down). It reaches
        // the activity only when there is no earlier page.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if(webView.canGoBack()) {
                        webView.goBack();
                        result = true;
                    }
                }
                return result;
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From this API level on, https pages may not load http subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.setWebViewClient(new FragmentWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once progress reaches 100 and INVISIBLE keeps its space; below
                // 100 it is shown with the current value.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        webView.loadUrl(url);
        attached = true;
        webView.getSettings().setJavaScriptEnabled(true);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        attached = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The last view's WebView is destroyed here, when the fragment itself goes away.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    class FragmentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The fragment's own url always loads in place. A different url loads in place only
            // when it contains an innerUrls entry, such as a host fragment; otherwise the WebView
            // skips it after MarketUtils.openUrl takes it, or loads it itself if that call throws.
            if (url == null || !url.equals(WebFragment.this.url)) {
                for (String u : AppConfig.getInstance().innerUrls) {
                    if (url.contains(u)) {
                        return false;
                    }
                }
                try {
                    MarketUtils.openUrl(view.getContext(), url);
                    return true;
                } catch (Exception ignore) {
                }
            }

            return false;
        }
    }
}
