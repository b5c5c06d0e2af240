// Stand-in for the JS bridge WebView library: the app's handler for one kind of page message.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
