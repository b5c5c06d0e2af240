// Stand-in for the JS bridge WebView library: a WebView whose page and app exchange named
// messages. The app's handlers are registered by name; calls to the page's handlers wait in a queue
// until the page answers. No script engine runs the page here, so what the page's script would do
// through the bridge is done by sendFromPage and answerPage.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {
    /** A call to one of the page's handlers, waiting for the page's answer. */
    public static class PageCall {
        public final String handlerName;
        public final String data;
        final CallBackFunction callback;

        PageCall(String handlerName, String data, CallBackFunction callback) {
            this.handlerName = handlerName;
            this.data = data;
            this.callback = callback;
        }
    }

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private final List<PageCall> pageCalls = new ArrayList<PageCall>();

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the page's handler; the callback gets the page's answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        pageCalls.add(new PageCall(handlerName, data, callback));
    }

    /** The calls to the page not yet answered, oldest first. */
    public List<PageCall> getPageCalls() {
        return new ArrayList<PageCall>(pageCalls);
    }

    /** The page answers its oldest unanswered call to handlerName; false when there is none. */
    public boolean answerPage(String handlerName, String responseData) {
        for (PageCall call : pageCalls) {
            if (call.handlerName.equals(handlerName)) {
                pageCalls.remove(call);
                if (call.callback != null) {
                    call.callback.onCallBack(responseData);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The page's message: goes to the handler registered under handlerName (the default handler
     * when the name is null), whose answer goes to responseCallback. False when no handler has
     * that name.
     */
    public boolean sendFromPage(String handlerName, String data, CallBackFunction responseCallback) {
        BridgeHandler handler = handlerName == null ? defaultHandler : handlers.get(handlerName);
        if (handler == null) {
            return false;
        }
        handler.handler(data, responseCallback != null ? responseCallback : new CallBackFunction() {
            public void onCallBack(String answer) {
            }
        });
        return true;
    }
}
