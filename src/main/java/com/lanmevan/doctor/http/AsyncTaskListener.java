/*
 * Callback base for requests: onSuccess must be implemented, while start, failure and finish
 * default to doing nothing.
 */
package com.lanmevan.doctor.http;

import com.lanmevan.doctor.bean.FailureBean;

/**
 * <code>AsyncTask</code>回调监听器
 */
public abstract class AsyncTaskListener<T> {

	public void onStart() {

	}

	/**
	 * 成功回调
	 */
	public abstract void onSuccess(T value);

	/**
	 * 失败回调
	 */
	public void onFailure(FailureBean result) {

	}

	/**
	 * 结束回调
	 */
	public void onFinish() {

	}
}
