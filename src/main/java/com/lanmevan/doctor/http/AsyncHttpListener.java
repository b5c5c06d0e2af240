/*
 * Adapts the async HTTP client's callbacks to an AsyncTaskListener. Successful bodies are parsed
 * with Gson into the requested type, and every failure is turned into a FailureBean carrying a
 * code and a localized message. Start and finish pass straight through, so the listener sees
 * onStart, then its outcome, then onFinish.
 */
package com.lanmevan.doctor.http;

import android.content.Context;
import android.content.Intent;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.util.GsonUtils;
import com.lanmevan.doctor.util.LogUtil;
import com.lanmevan.doctor.util.NetworkUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Type;

/**
 * HTTP请求回调监听器，统一处理错误
 */
public class AsyncHttpListener<T> extends AsyncHttpResponseHandler {

	private static final String TAG = "test";
	private AsyncTaskListener<T> mListener;
	/**
	 * The target type for Gson: either a Class or a TypeToken type for generic lists.
	 */
	private Type mType;
	private Context mContext;

	public AsyncHttpListener(Context context, Type type, AsyncTaskListener<T> listener) {
		mContext = context;
		mType = type;
		mListener = listener;
	}

	@Override
	public void onStart() {
		mListener.onStart();
	}

	@Override
	public void onProgress(long bytesWritten, long totalSize) {
		super.onProgress(bytesWritten, totalSize);
	}

	@Override
	public void onRetry(int retryNo) {
		super.onRetry(retryNo);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		// Decoded with the platform's default charset.
		String data = new String(responseBody);
		LogUtil.i(TAG+"+onSuccess",data);
		// Because the listener call sits inside the try, an exception thrown from the listener's
		// onSuccess is also reported as a parse error with code -2.
		try {
			T t = GsonUtils.getInstance().fromJson(data, mType);
			mListener.onSuccess(t);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(TAG, e.toString());
			mListener.onFailure(new FailureBean(-2,mContext.getString(R.string.parse_error)));
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// An empty body carries no server error details. NETWORK_TYPE -1 is the same no-network
		// value HttpHelper checks, so the message tells lost connectivity apart from a failed
		// load; both use code -1.
		if (responseBody == null || responseBody.length == 0) {
			if (NetworkUtils.NETWORK_TYPE == -1) {
				mListener.onFailure(new FailureBean(-1, mContext.getString(R.string.net_error)));
			} else {
				mListener.onFailure(new FailureBean(-1, mContext.getString(R.string
					.loading_data_error)));
			}
		} else {
			String data = new String(responseBody);
			LogUtil.i(TAG + "+onFailure(" + statusCode + ")", data);
			try {
				FailureBean bean = GsonUtils.getInstance().fromJson(data, FailureBean.class);
				// Code 4002 first reports the disabled account to the listener and then opens
				// MainTabActivity with its flag set. Codes of 8000 or more put the number before a
				// generic server error, e.g. 8003 becomes "8003：" followed by that text. All other
				// codes pass through unchanged.
				if (bean.getCode() == 4002) {
					// 账号禁用
					Intent intent = MainTabActivity.getStartIntent(mContext, true);
					mListener.onFailure(new FailureBean(-2, mContext.getString(R.string
						.account_disabled)));
					mContext.startActivity(intent);
				} else if (bean.getCode() >= 8000) {
					// noinspection ResourceType
					mListener.onFailure(new FailureBean(-2, bean.getCode() + "：" + mContext
						.getString(R.string.web_error)));
				} else {
					mListener.onFailure(bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(TAG, e.toString());
				mListener.onFailure(new FailureBean(-2, mContext.getString(R.string.parse_error)));
			}
		}
	}

	@Override
	public void onFinish() {
		mListener.onFinish();
	}

	public AsyncTaskListener<T> getAsyncTaskListener() {
		return mListener;
	}
}
