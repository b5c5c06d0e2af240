/*
 * Turns incoming chat messages into one system notification plus vibration and ringtone. init must
 * run first to capture the application context, system services and the language-specific text
 * table. The message handlers then skip silent messages and, while the app is not foreground,
 * update a running count of messages and distinct senders. They post or refresh the notification
 * under one fixed id and broadcast a count-changed action. reset clears the counters and cancels
 * the notification.
 */
package com.lanmevan.doctor.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EMLog;
import com.lanmevan.doctor.ui.MainTabActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * EMChat 新消息通知类
 */
public class EMChatNotifier {
	private static final String TAG = "EMChatNotifier";

	// this is the notification id for msg
	private static final int mNotifyID = 0x155; // 341
	// this is notifyid for notifying
	private static final int mForegroundNotifyID = 0x16d;// 365
	
	Ringtone mRingtone = null;

	// the notification manager
	private NotificationManager mNotificationManager = null;
	// the default text for notification
	private static final String[] msg_en = { "sent a message",
			"sent a picture", "sent a voice", "sent location message",
			"sent a video", "sent a file", "%1 contacts sent %2 messages" };
	/**
	 * Both tables share index order: 0 to 5 match text, image, voice, location, video and file
	 * messages, and 6 is the summary template whose %1 and %2 receive the sender and message
	 * counts.
	 */
	private static final String[] msg_ch = { "收到一条消息", "收到一张图片", "收到一段语音",
			"收到位置信息", "收到一个视频", "收到一个文件", "%1个联系人发来%2条消息" };
	/**
	 * Holds the distinct senders since the last reset; because it is a set, repeated messages from
	 * one sender count once.
	 */
	protected HashSet<String> mFromUsers = new HashSet<String>();
	protected int mNotificationNum = 0;
	/**
	 * Time of the last alert attempt, used to allow at most one sound and vibration per second.
	 */
	protected long mLastNotificationTime;

	private String mPackageName;
	private String[] mMessages;
	private Context mContext;
	private AudioManager mAudioManager;
	private Vibrator mVibrator;

	// 初始化通知所需的系统服务和提示文字
	public EMChatNotifier init(Context context) {
		this.mContext = context.getApplicationContext();
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mPackageName = context.getApplicationInfo().packageName;

		// Only a default locale language of zh picks Chinese text; every other language falls back
		// to English.
		if (Locale.getDefault().getLanguage().equals("zh")) {
			mMessages = msg_ch;
		} else {
			mMessages = msg_en;
		}

		mAudioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		mVibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		return this;
	}

	public void sendBroadCast(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.maintab.msgcount");
		context.sendBroadcast(intent);
	}

	/**
	 * @function 重置通知信息
	 */
	public void reset() {
		resetNotificationCount();
		cancelNotification();
	}

	// 清除请求数量
	void resetNotificationCount() {
		mNotificationNum = 0;
		mFromUsers.clear();
	}

	// 取消通知
	void cancelNotification() {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(mNotifyID);
		}
	}

	/**
	 * @function 处理收到的消息
	 * @param message
	 */
	public synchronized void onNewMsg(final EMMessage message) {
		// The foreground state is checked once for the notification, and foreground messages still
		// vibrate and ring.
		if (!EMChatManager.getInstance().isSlientMessage(message)) {
			sendNotification(message,
					AppStatusUtil.isAppRunningForeground());
			vibrateAndPlayTone(message);
		}
	}

	/**
	 * @function 处理收到的消息
	 * @param message
	 */
	public synchronized void onNewMsgs(final List<EMMessage> message) {
		// The last message drives the silent check, the ringtone and the notification text, so the
		// list must not be empty.
		if (!EMChatManager.getInstance().isSlientMessage(message.get(message.size() - 1))) {
			sendNotification(message,
					AppStatusUtil.isAppRunningForeground());
			vibrateAndPlayTone(message.get(message.size() - 1));
		}
	}

	protected void sendNotification(List<EMMessage> messages,
			boolean isForeground) {
		// Counts every message of a background batch here, then passes numIncrease as false so the
		// last one is not counted twice. For example, four offline messages from two senders raise
		// the count by 4 and add 2 senders.
		for (EMMessage message : messages) {
			if(!isForeground) {
				mNotificationNum++;
				mFromUsers.add(message.getFrom());
			}
		}
		
		sendNotification(messages.get(messages.size() - 1), isForeground, false);
	}

	protected void sendNotification(EMMessage message, boolean isForeground) {
		sendNotification(message, isForeground, true);
	}

	/**
	 * @function 显示接收到消息的提示
	 * @param message
	 * @param isForeground
	 * @param numIncrease
	 *            是否在原来的通知的基础上累加,如果false则覆盖原来的通知
	 */
	protected void sendNotification(EMMessage message, boolean isForeground,
			boolean numIncrease) {
		try {
			// 设置通知提示标题
			String notifyText = " ";
			// Unlisted types leave the ticker text as a single space.
			switch (message.getType()) {
			case TXT:
				notifyText += mMessages[0]; // 普通文本消息，没什么可展示的
				break;
			case IMAGE:
				notifyText += mMessages[1];
				break;
			case VOICE:
				notifyText += mMessages[2];
				break;
			case LOCATION:
				notifyText += mMessages[3];
				break;
			case VIDEO:
				notifyText += mMessages[4];
				break;
			case FILE:
				notifyText += mMessages[5];
				break;
			default:
				break;
			}

			// 设置通知标题
			PackageManager packageManager = mContext.getPackageManager();
			String contentTitle = (String) packageManager
					.getApplicationLabel(mContext.getApplicationInfo());
			// 设置通知布局
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					mContext).setSmallIcon(mContext.getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);

			// 设置消息跳转
			Intent msgIntent = null;
			// The tap target comes from a fresh status check. Background opens the main tab screen
			// with argument 2, foreground uses a bare intent with a type extra, and an app that is
			// not opened uses its launch intent.
			switch (AppStatusUtil.getAppStatus()) {
			case AppStatusUtil.BACKGROUND:
				msgIntent = MainTabActivity.getStartIntent(mContext, 2);
				break;
			case AppStatusUtil.FOREGROUND:
				msgIntent = new Intent();
				msgIntent.putExtra("type", "message");
				break;
			default:
				msgIntent = mContext.getPackageManager().getLaunchIntentForPackage(mPackageName);
				break;
			}
			// Reusing the notification id as the request code with FLAG_UPDATE_CURRENT makes each
			// new message update the existing pending intent rather than add another.
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
					mNotifyID, msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// On the single-message path, the message is counted only when the app is not
			// foreground.
			if (numIncrease && !isForeground) {
				// 更新通知请求的数量
				mNotificationNum++;
				mFromUsers.add(message.getFrom());
			}

			int fromUsersNum = mFromUsers.size();
			// Example: with two senders in mFromUsers and mNotificationNum at 5, the English
			// template yields 2 contacts sent 5 messages.
			String summaryBody = mMessages[6]
					.replaceFirst("%1", Integer.toString(fromUsersNum))
					.replaceFirst("%2", Integer.toString(mNotificationNum));
			mBuilder.setContentTitle(contentTitle);
			mBuilder.setTicker(notifyText);
			mBuilder.setContentText(summaryBody);
			mBuilder.setContentIntent(pendingIntent);

			Notification notification = mBuilder.build();
			// In the foreground nothing is posted, but the broadcast below still goes out on every
			// handled message.
			if (!isForeground) {
				mNotificationManager.notify(mNotifyID, notification);
			}

			sendBroadCast(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @object 手机震动和声音提醒
	 */
	public void vibrateAndPlayTone(EMMessage message) {
		// 消息震动或者铃声提醒
		if (message != null
				&& EMChatManager.getInstance().isSlientMessage(message)) {
			return;
		}

		// Example: after a tone at 0 ms, another message at 600 ms is skipped, while one at 1200
		// ms alerts again.
		if ((System.currentTimeMillis() - mLastNotificationTime) < 1000) {
			// received new messages within 1 second, skip play ringtone
			return;
		}

		try {
			// The timestamp is set before the silent-mode check, so messages in silent mode also
			// restart the one-second window.
			mLastNotificationTime = System.currentTimeMillis();
			if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
				EMLog.e(TAG, "in silent mode now");
				return;
			}

			// 震动提醒
			// delay 0ms, vibrate 180ms, sleep 80ms, vibrate 120ms
			long[] pattern = new long[] { 0, 180, 80, 120 };
			// A repeat index of -1 plays the pattern once.
			mVibrator.vibrate(pattern, -1);

			// The ringtone is looked up once and cached. If no default tone is found, the method
			// returns here after vibrating, and the lookup is tried again on the next message.
			if (mRingtone == null) {
				Uri notificationUri = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				mRingtone = RingtoneManager.getRingtone(mContext,
						notificationUri);
				if (mRingtone == null) {
					EMLog.d(TAG,
							"cant find ringtone at:"
									+ notificationUri.getPath());
					return;
				}
			}

			// Skipping while the tone is already playing keeps overlapping messages from
			// restarting it.
			if (!mRingtone.isPlaying()) {
				String vendor = Build.MANUFACTURER;
				if (vendor != null && vendor.toLowerCase().contains("samsung")) {
					// 三星手机上3秒后停止铃声
					Thread ctlThread = new Thread() {
						public void run() {
							try {
								Thread.sleep(3000);
								if (mRingtone.isPlaying()) {
									mRingtone.stop();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					mRingtone.play();
					ctlThread.start();
				} else {
					mRingtone.play();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
