/*
 * Holds the WeChat app id, the signing key and one IWXAPI, plus static single instances of the
 * service, share and pay helpers. retToWx creates the IWXAPI and registers the app id with it.
 * Until retToWx has been called, getWxApi returns null.
 */
package com.lanmevan.doctor.wx;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * appid 设置成自己的appid
 */
public class WXServiceHelper {
	/** APP_ID 替换为你的应用从官方网站申请到的合法appId */
	public static final String APP_ID = "YOUR_WX_APP_ID";// 正式
	/**
	 * WXPayHelper appends this last, as the key parameter, when it signs pay requests.
	 */
	public static final String API_SECRET_KEY = "YOUR_WX_API_SECRET_KEY";// 正式
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI mWxApi;

	private static final WXServiceHelper WX_SERVICE = new WXServiceHelper();

	private static final WXShareHelper WX_SHARE = new WXShareHelper();

	private static final WXPayHelper WX_PAY = new WXPayHelper();

	public WXServiceHelper() {

	}

	public static WXServiceHelper getWXService() {
		return WX_SERVICE;
	}

	/**
	 * 获取用户授权,进行登录授权 分享 支付
	 * 
	 * @param context
	 */
	public void retToWx(Context context) {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		mWxApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
		// 将应用的appId注册到微信
		mWxApi.registerApp(APP_ID);
	}

	/**
	 * Each call to retToWx replaces this instance with a new one.
	 */
	public IWXAPI getWxApi() {
		return mWxApi;
	}

	public static WXShareHelper getWxShare() {
		return WX_SHARE;
	}

	public static WXPayHelper getWxPay() {
		return WX_PAY;
	}

}
