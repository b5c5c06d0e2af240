/*
 * Exposes methods that page JavaScript in a WebView can call, forwarding them to an OnJsListener
 * or showing a dialog, and lets native code run JavaScript in the same page. Every entry point
 * posts its work through one Handler, so listener callbacks, dialogs and loadUrl all run on the
 * thread that built this object.
 */
package com.lanmevan.doctor.util;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.view.CustomDialog;

public class JsInterface {

    private Activity mActivity;
    private WebView mWebView;

    private Handler mHandler;
    private OnJsListener mOnJsListener;

    public JsInterface(Activity activity, WebView webView) {
        mWebView = webView;
        mActivity = activity;
        // A no-argument Handler binds to the constructing thread's Looper, so this object must be
        // created on a thread that has one, normally the UI thread.
        mHandler = new Handler();
    }

    /**
     * JavaScript calls arrive on a WebView background thread, which is why the work is posted.
     */
    @JavascriptInterface
    public void uploadImg(final int maxCount) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener set, the call is dropped.
                if (mOnJsListener != null) {
                    mOnJsListener.uploadImg(maxCount);
                }
            }
        });
    }

    @JavascriptInterface
    public void saveInfo(final String info) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnJsListener != null) {
                    mOnJsListener.saveInfo(info);
                }
            }
        });
    }

    public void loadJs(final String javascript) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The javascript: prefix makes loadUrl run the text as script in the current page.
                String jsc = "javascript:" + javascript;
                try {
                    mWebView.loadUrl(jsc);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void alert(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    new CustomDialog(mActivity)
                            .setTitle(mActivity.getString(R.string.prompt))
                            .setMessage(msg)
                            .setNegativeButton(R.string.ok, null)
                            .setMessageCenter(true)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setOnJsListener(OnJsListener onJsListener) {
        mOnJsListener = onJsListener;
    }

    public interface OnJsListener {
        void uploadImg(int maxCount);

        void saveInfo(String info);
    }
}
