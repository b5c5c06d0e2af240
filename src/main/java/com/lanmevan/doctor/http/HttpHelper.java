/*
 * Sends every GET, POST, PUT and DELETE for the app through one shared AsyncHttpClient, attaching
 * a common set of identity and device headers. Each method first checks NetworkUtils.NETWORK_TYPE;
 * when it is -1, no request is made and the listener gets start, a net_error failure and finish at
 * once. POST and PUT send their JSON string as a UTF-8 application/json body, while GET and DELETE
 * send RequestParams.
 */
package com.lanmevan.doctor.http;

import android.content.Context;
import android.os.Build;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.util.LogUtil;
import com.lanmevan.doctor.util.NetworkUtils;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.SystemUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.nio.charset.UnsupportedCharsetException;

public class HttpHelper {

    /**
     * One client for the whole process, shared by all calls.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static final String CHARSET = "UTF-8";//默认的字符集
    private static final String CONTENT_TYPE = "application/json";//默认的ContentType

    //http请求Header，声明定义在这里，方便修改
    public static final String REQUEST_HEADER_SESSION_TOKEN = "x-lanmevan-session-token";

    public static final String REQUEST_HEADER_AREA_ID = "x-lanmevan-area-id";
    public static final String REQUEST_HEADER_PROVINCE_ID = "x-lanmevan-province-id";

    public static final String REQUEST_HEADER_USER_ID = "x-lanmevan-user-id";//用户id，对应key，下同
    public static final String REQUEST_HEADER_DEVICE_MODEL = "x-lanmevan-terminal-device-model";
    public static final String REQUEST_HEADER_DEVICE_PLATFORM = "x-lanmevan-terminal-platform";
    public static final String REQUEST_HEADER_DEVICE_ID = "x-lanmevan-terminal-id";
    public static final String REQUEST_HEADER_APPLICATION_ID = "x-lanmevan-application-id";
    public static final String REQUEST_HEADER_APPLICATION_VERSION = "x-lanmevan-application-version";


    private static final String TAG = "test";

    public static <T> void get(Context context, String url, RequestParams params, AsyncHttpListener<T>
        asyncHttpListener) {
        // Short-circuits before logging or touching the client, calling the wrapped
        // AsyncTaskListener directly because no response will arrive.
        if (NetworkUtils.NETWORK_TYPE == -1) {
            onNetworkError(context, asyncHttpListener.getAsyncTaskListener());
        } else {
            LogUtil.d(TAG, url + "\n" + (params != null ? params.toString() : "params=null"));
            // Before this call, getHeaderParams refreshes the last four header slots.
            client.get(context, url, getHeaderParams(context), params, asyncHttpListener);
        }
    }

    public static <T> void post(Context context, String url, String json, AsyncHttpListener<T> asyncHttpListener) {
        if (NetworkUtils.NETWORK_TYPE == -1) {
            onNetworkError(context, asyncHttpListener.getAsyncTaskListener());
        } else {
            LogUtil.d(TAG, url + "\n" + json);
            try {
                // A null json leaves the entity null, so the request goes out with no body.
                StringEntity entity = null;
                if (json != null) {
                    entity = new StringEntity(json, CHARSET);
                }
                client.post(context, url, getHeaderParams(context), entity, CONTENT_TYPE, asyncHttpListener);
            } catch (UnsupportedCharsetException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    public static <T> void put(Context context, String url, String json, AsyncHttpListener<T> asyncHttpListener) {
        if (NetworkUtils.NETWORK_TYPE == -1) {
            onNetworkError(context, asyncHttpListener.getAsyncTaskListener());
        } else {
            LogUtil.d(TAG, url + "\n" + json);
            try {
                StringEntity entity = null;
                if (json != null) {
                    entity = new StringEntity(json, CHARSET);
                }
                client.put(context, url, getHeaderParams(context), entity, CONTENT_TYPE, asyncHttpListener);
            } catch (UnsupportedCharsetException e) {
                LogUtil.i(TAG, e.getMessage());
            }
        }
    }

    public static <T> void delete(Context context, String url, RequestParams params, AsyncHttpListener<T>
        asyncHttpListener) {
        if (NetworkUtils.NETWORK_TYPE == -1) {
            onNetworkError(context, asyncHttpListener.getAsyncTaskListener());
        } else {
            LogUtil.d(TAG, url);
            // DELETE carries its RequestParams, not a body.
            client.delete(context, url, getHeaderParams(context), params, asyncHttpListener);
        }
    }

    /**
     * A nine-slot header array, kept across calls and returned as the same instance every time.
     */
    private static Header[] mHeaders;
    private static Header[] getHeaderParams(Context context) {
        String userId = UserManager.getUserId();
        String sessionToken = UserManager.getSessionToken();
        // Slots 0 to 4 hold values that stay fixed for the process (application id, version,
        // device model, platform and terminal id) and are built only on the first call. Slots 5 to
        // 8 are replaced on every call, so changes to the user, token, province or area reach the
        // next request.
        if(mHeaders==null)
           mHeaders = new Header[]{
                new BasicHeader(HttpHelper.REQUEST_HEADER_APPLICATION_ID, "2"),
                new BasicHeader(HttpHelper.REQUEST_HEADER_APPLICATION_VERSION, SystemUtil.getVersionName(context)),
                new BasicHeader(HttpHelper.REQUEST_HEADER_DEVICE_MODEL, Build.MODEL),
                new BasicHeader(HttpHelper.REQUEST_HEADER_DEVICE_PLATFORM, "android" + Build
                    .VERSION.RELEASE),
                new BasicHeader(HttpHelper.REQUEST_HEADER_DEVICE_ID, SystemUtil.getTerminalId(context)),
                null,null,null,null};
        mHeaders[5] =new BasicHeader(HttpHelper.REQUEST_HEADER_USER_ID, userId);
        mHeaders[6] =new BasicHeader(HttpHelper.REQUEST_HEADER_SESSION_TOKEN, sessionToken);
        mHeaders[7] =new BasicHeader(HttpHelper.REQUEST_HEADER_PROVINCE_ID, SharedPreferencesManager.getInstance()
                .getProvinceId());
        mHeaders[8] =new BasicHeader(HttpHelper.REQUEST_HEADER_AREA_ID, SharedPreferencesManager.getInstance()
                .getAreaId());
        return mHeaders;
    }

    private static <T> void onNetworkError(Context context, AsyncTaskListener<T> listener) {
        // Calls the three callbacks in the same order the client would, but synchronously on the
        // caller's thread, so callers need no separate offline path.
        listener.onStart();
        listener.onFailure(new FailureBean(-1, context.getString(R.string.net_error)));
        listener.onFinish();
    }
}
