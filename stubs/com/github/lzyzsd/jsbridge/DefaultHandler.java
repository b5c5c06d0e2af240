// Stand-in for the JS bridge WebView library: takes the page's messages that name no handler; it
// logs them and answers the page with no data.
package com.github.lzyzsd.jsbridge;

import android.util.Log;

public class DefaultHandler implements BridgeHandler {
    public void handler(String data, CallBackFunction function) {
        Log.d("BridgeWebView", "page message without handler: " + data);
        function.onCallBack(null);
    }
}
