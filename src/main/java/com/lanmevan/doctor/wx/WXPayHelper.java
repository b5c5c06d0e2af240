/*
 * Launches a WeChat app payment and routes its outcome back through a broadcast. wxPay saves the
 * caller's context and order data on the shared instance, checks that WeChat is installed and
 * supports the API, then builds and signs a PayReq and sends it through the shared IWXAPI. The
 * outcome arrives later through sendBroadcast; the inner receiver passes its "status" extra to
 * receiveResult, which picks the follow-up. The shared service's retToWx must have run first so
 * that getWxApi is not null.
 */
package com.lanmevan.doctor.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseActivity;
import com.lanmevan.doctor.util.MD5Utils;
import com.lanmevan.doctor.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 微信支付 api 验证将自己公司秘钥进行修改
 */
public class WXPayHelper extends WXServiceHelper {

	/**
	 * Overwritten by every wxPay call, so a result that arrives later uses the context of the
	 * latest payment.
	 */
	private Context mContext;
	private String mOrderId;
	private boolean mIsRecharge;
	private WXPayListener mWXPayListener;

	/**
	 * Returns the single instance held statically by WXServiceHelper, not a new helper.
	 */
	public static WXPayHelper getInstance() {
		return WXServiceHelper.getWxPay();
	}

	/**
	 * 调起微信支付
	 * 
	 * @param context
	 * @param appId
	 * @param partnerId
	 * @param prepayId
	 * @param nonceStr
	 * @param timeStamp
	 * @param orderId
	 * @param isRecharge
	 * @param listener
	 */
	public void wxPay(Context context, String appId, String partnerId, String prepayId, String nonceStr, String timeStamp, String orderId, boolean isRecharge,
			WXPayListener listener) {
		mContext = context;
		mOrderId = orderId;
		mIsRecharge = isRecharge;
		mWXPayListener = listener;
		// Taken from the shared service rather than this object's own inherited field, which
		// retToWx never sets.
		IWXAPI msgApi = getWXService().getWxApi();
		if (!msgApi.isWXAppInstalled()) {
			ToastUtil.showToast(context, R.string.wx_uninstalled);
			return;
		} else if (!msgApi.isWXAppSupportAPI()) {
			ToastUtil.showToast(context, R.string.wx_pay_unsupported);
			return;
		}
		try {
			PayReq request = new PayReq();
			request.appId = appId;
			request.partnerId = partnerId;
			request.prepayId = prepayId;
			request.packageValue = "Sign=WXPay";
			request.nonceStr = nonceStr;
			request.timeStamp = timeStamp;
			// Keys are added in ascending order, so the signing string reads
			// appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=R&timestamp=T& before the
			// key is appended.
			List<NameValuePair> signParams = new LinkedList<NameValuePair>();
			signParams.add(new BasicNameValuePair("appid", request.appId));
			signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
			signParams.add(new BasicNameValuePair("package", request.packageValue));
			signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
			signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
			signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));
			request.sign = genAppSign(signParams);
			request.extData = "app data";
			msgApi.sendReq(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns null for a null or empty list; otherwise it returns the uppercase MD5 hex of the
	 * joined pairs followed by key=API_SECRET_KEY.
	 */
	private String genAppSign(List<NameValuePair> params) {
		String appSign = null;
		if (params != null && params.size() > 0) {
			StringBuilder mBuilder = new StringBuilder();

			for (NameValuePair param : params) {
				mBuilder.append(param.getName());
				mBuilder.append('=');
				mBuilder.append(param.getValue());
				mBuilder.append('&');
			}
			mBuilder.append("key=");
			mBuilder.append(WXServiceHelper.API_SECRET_KEY);
			appSign = MD5Utils.md5(mBuilder.toString()).toUpperCase(Locale.CHINA);
		}
		return appSign;
	}

	/**
	 * A status of 0 means success and leads to the order check, -2 means the user cancelled, and
	 * any other code is reported as a failure.
	 */
	private void receiveResult(int status) {
		switch (status) {
			case 0:
				queryOrderStatus();
				break;
			case -2:
				ToastUtil.showToast(mContext, R.string.appointment_cancel);
				break;
			default:
				ToastUtil.showToast(mContext, R.string.appointment_failed);
				break;
		}
	}

	private void queryOrderStatus() {

	}

	/**
	 * 广播接收支付后返回状态
	 * 
	 */
	public class actionBroadcastReceiver extends BroadcastReceiver {

		public static final String ACTION = "com.pay.action";

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction() != null) {
				// A missing extra reads as 0, so it takes the success branch.
				receiveResult(intent.getIntExtra("status", 0));
			}
		}

	}

	/**
	 * Pairs with the inner receiver: it only takes effect if a receiver instance is registered for
	 * ACTION.
	 */
	public static void sendBroadcast(Context context, int status) {
		Intent intent = new Intent();
		intent.putExtra("status", status);
		intent.setAction(actionBroadcastReceiver.ACTION);
		context.sendBroadcast(intent);
	}

	public interface WXPayListener {
		void onSuccess();
	}

	/**
	 * Both dialog helpers do nothing unless the saved context is a BaseActivity.
	 */
	private void showWaitingProgressDialog() {
		if (mContext instanceof BaseActivity) {
			BaseActivity mActivity = (BaseActivity) mContext;
			mActivity.showProgressDialog(mContext.getString(R.string.appointment_checking_status), false);
		}
	}

	private void dismissWaitingProgressDialog() {
		if (mContext instanceof BaseActivity) {
			BaseActivity mActivity = (BaseActivity) mContext;
			mActivity.dismissProgressDialog();
		}
	}

}
