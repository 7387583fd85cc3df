package com.talbeza.netad;

import android.content.Context;
import android.webkit.WebView;

/**
 * WebView that loads the ad URL with JavaScript enabled and scroll bars hidden.
 */
final class AdWebView extends WebView {
    private String url;

    public AdWebView(Context context, AdData ad) {
        super(context);

        url = ad.url;
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        loadUrl(url);
    }
}
