// Stand-in for the JS bridge WebView library: the bridge's WebViewClient. Messages run through
// BridgeWebView itself, so this client only keeps the view it serves.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {
    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
