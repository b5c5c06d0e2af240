/*
 * Shares a web page to WeChat through the SDK's IWXAPI from WXServiceHelper, either to a chat or
 * to Moments. Without WeChat installed it only shows a toast. Otherwise it builds the message with
 * a thumbnail decoded from resources and sends the request.
 */
package com.lanmevan.doctor.wx;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.util.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信分享网页（好友或朋友圈）
 */
public class WXShareHelper extends WXServiceHelper {

	public static WXShareHelper getInstance() {
		return WXServiceHelper.getWxShare();
	}

	/**
	 * 分享网页，iconResId 为缩略图；emrId 为分享的病历（可为 null）
	 */
	public void shareWebPage(Context context, String url, String title, String desc, int iconResId,
			boolean isTimeline, String emrId) {
		IWXAPI api = getWXService().getWxApi();
		if (!api.isWXAppInstalled()) {
			ToastUtil.showToast(context, R.string.wx_uninstalled);
			return;
		}
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
		message.title = title;
		message.description = desc;
		message.setThumbImage(BitmapFactory.decodeResource(context.getResources(), iconResId));
		// For example, "emr" plus the record id plus the current milliseconds, or "webpage" plus
		// milliseconds when no record is given.
		SendMessageToWX.Req request = new SendMessageToWX.Req();
		// The transaction names the shared record, so WeChat's answer can be matched to it.
		request.transaction = (emrId == null ? "webpage" : "emr" + emrId) + System.currentTimeMillis();
		request.message = message;
		// A timeline share posts to Moments; otherwise the Session scene sends to a chat.
		request.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(request);
	}
}
