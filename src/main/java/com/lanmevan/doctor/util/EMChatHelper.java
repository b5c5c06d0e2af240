/*
 * Wraps the chat SDK for the app. A single shared helper initializes the SDK once in the main
 * process, applies chat options, creates the notifier and registers connection and message
 * listeners, then offers login, account creation and logout. Incoming message events flow from the
 * registered event listener into EMChatNotifier. Disconnect events either reopen the main tab
 * screen flagged as abnormal or are only logged. Login, registration and logout do nothing until
 * initEMChat has succeeded, because each checks mIsSDKInitialized first.
 */
package com.lanmevan.doctor.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.google.gson.JsonElement;
import com.lanmevan.doctor.base.LanmevanApplication;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.MainTabActivity;

import java.util.Iterator;
import java.util.List;

/**
 * 环信聊天工具类
 */
public class EMChatHelper {
	public static final String TAG = "EMChat";// EMChat相关信息标识符

	private Context mContext;
	private EMConnectionListener mEMConnectionListener; // EMChat连接状态监听
	private EMEventListener mEMEventListener = null; // EMChat收到消息监听
	private EMChatNotifier mNotifier;
	/**
	 * Set only after a successful init in the main process; it gates login, registration and
	 * logout.
	 */
	private boolean mIsSDKInitialized = false;
	/**
	 * Makes sure setAppInited is sent to the SDK at most once per process.
	 */
	private boolean mAlreadyNotifiedSDK = false;

	private static EMChatHelper INSTANCE;

	// 为保证初始化只执行一次，所以单例
	public static EMChatHelper getInstance() {
		// Double-checked lazy creation; the inner check keeps two racing threads from building
		// separate helpers.
		if (INSTANCE == null) {
			synchronized (EMChatHelper.class) {
				if (INSTANCE == null) {
					INSTANCE = new EMChatHelper();
				}
			}
		}
		return INSTANCE;
	}

	/**
	 * 请求重置环信密码
	 * @param context
	 * @param phone
	 * @param password
	 */
	public void resetEMChatPassword(Context context, String phone,
			String password) {
		// The outcome is only logged on success; nothing is returned to the caller.
		DoctorEndTask.resetEMChatPassword(context, phone, password,
				new AsyncTaskListener<JsonElement>() {
					@Override
					public void onSuccess(JsonElement bean) {
						LogUtil.d(TAG, "重置环信密码消息发送成功!");
					}
				});
	}

	/**
	 * 初始化环信SDK
	 * 
	 * @return
	 */
	public synchronized boolean initEMChat() {
		// Together with synchronized, this early return means calls after a success never
		// initialize the SDK or register listeners again.
		if (mIsSDKInitialized) {
			return true;
		}

		boolean result = true;
		// mContext must be set before getAppName runs, because that method reads it for the
		// activity and package managers.
		mContext = LanmevanApplication.mApplication;

		// 只在应用主进程中初始化
		int pid = android.os.Process.myPid();
		String processAppName = EMChatHelper.getInstance().getAppName(pid);
		// A non-main process gets false and leaves the flag unset, so a later call from the main
		// process still initializes.
		if (processAppName == null
				|| !processAppName
						.equalsIgnoreCase("com.lanmevan.doctor")) {
			result = false;
		} else {
			EMChat.getInstance().init(mContext);
			EMChat.getInstance().setDebugMode(false);// 关闭调试模式
			EMChat.getInstance().setAutoLogin(true);// 设置自动登录
			initEMChatOptions(); // 初始化单例参数
			initEMChatListener(); // 初始化监听
			mIsSDKInitialized = true;
		}

		return result;
	}

	/**
	 * 初始化EMChat参数
	 */
	private void initEMChatOptions() {
		EMChatOptions chatOptions = EMChatManager.getInstance()
				.getChatOptions();
		chatOptions.setAcceptInvitationAlways(true);
		chatOptions.setUseRoster(false);
		chatOptions.setRequireAck(true);
		chatOptions.setRequireDeliveryAck(false);
		chatOptions.setNumberOfMessagesLoaded(10);
		// The notifier is created only here, so getNotifier returns null until initialization has
		// succeeded.
		mNotifier = new EMChatNotifier();
		mNotifier.init(mContext);
	}

	public EMChatNotifier getNotifier() {
		return mNotifier;
	}

	/**
	 * 初始化EMChat监听
	 */
	private void initEMChatListener() {
		Log.d(TAG, "初始化EMChat监听");
		// Listener objects are created once and kept in fields, so each call passes the same
		// instances to the chat manager.
		if (mEMConnectionListener == null) {
			// 连接状态监听
			mEMConnectionListener = new EMConnectionListener() {
				@Override
				public void onDisconnected(int error) {
					// Two specific error codes are treated as an account problem and open the main
					// tab screen; every other code is only logged.
					if (error == -1023
							|| error == -1014) {
						onCurrentAccountAbnormal(); // 用户帐号异常
					} else {
						onConnectionDisconnected(); // 断开与聊天服务器连接
					}
				}

				@Override
				public void onConnected() {
					onConnectionConnected(); // 连接到聊天服务器
				}
			};
		}

		EMChatManager.getInstance()
				.addConnectionListener(mEMConnectionListener);

		if (mEMEventListener == null) {
			mEMEventListener = new EMEventListener() {
				@Override
				public void onEvent(EMNotifierEvent event) {
					// Offline messages arrive as one list, so the notifier can count them in a
					// single notification; the other events handled here carry one EMMessage.
					if (event.getEvent() == EMNotifierEvent.Event.EventOfflineMessage) {
						EMLog.d(TAG, "收到离线消息");
						@SuppressWarnings("unchecked")
						List<EMMessage> messages = (List<EMMessage>) event
								.getData();
						getNotifier().onNewMsgs(messages);
					} else if (event.getData() instanceof EMMessage) {
						EMMessage message = (EMMessage) event.getData();
						EMLog.d(TAG,
								"receive the event : " + event.getEvent()
										+ ",id : " + message.getMsgId());
						switch (event.getEvent()) {
						case EventNewMessage:
							getNotifier().onNewMsg(message); // 应用在background，通知栏提示新消息
							break;
						case EventNewCMDMessage:
							EMLog.d(TAG, "收到透传消息");
							break;
						// Receipts only set flags on the in-memory message objects.
						case EventDeliveryAck:
							// 处理消息接收方收到消息的回执
							message.setDelivered(true);
							break;
						case EventReadAck:
							// 处理消息接收方已读消息的回执
							message.setAcked(true);
							break;
						default:
							break;
						}
					}
				}
			};
		}
		EMChatManager.getInstance().registerEventListener(mEMEventListener);
	}

	public String getAppName(int pID) {
		String processName = null;
		// Matches the given pid against the running processes and returns that process's name. The
		// label lookup's result is discarded: it only acts as a check, because an exception there
		// skips the entry. Null means no process matched or every lookup failed.
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = mContext.getPackageManager();

		while (i.hasNext()) {
			RunningAppProcessInfo info = (RunningAppProcessInfo) (i.next());
			try {
				if (info.pid != pID) {
					continue;
				}

				pm.getApplicationLabel(pm
						.getApplicationInfo(info.processName,
								PackageManager.GET_META_DATA));
				processName = info.processName;
				return processName;
			} catch (Exception e) {
			}
		}
		return processName;
	}

	/**
	 * @object 登录EMChat server
	 * @param activity
	 * @param userName
	 * @param password
	 * @param listener
	 *            登录结果回调: 成功onSuccess 失败onFailure
	 */
	public void loginEMChat(final Activity activity, final String userName,
			final String password, final LoginListener listener) {
		// Without a successful init nothing runs here, and the listener is never called.
		if (mIsSDKInitialized) {
			// 调用sdk登陆方法登陆聊天服务器
			EMChatManager.getInstance().login(userName, password,
					new EMCallBack() { // 回调
						@Override
						public void onSuccess() {
							try{
								// Groups and conversations are loaded on the given activity's UI
								// thread. Any failure there logs out of the SDK and reports
								// onFailure instead of onSuccess.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											EMGroupManager.getInstance().loadAllGroups();
											EMChatManager.getInstance().loadAllConversations();
										} catch (Exception ex) {
											ex.printStackTrace();
											LogUtil.e(TAG, "获取好友或群聊失败");
											// sdk退出登录
											EMChatHelper.getInstance().logoutEMChat(true, null);
											if (listener != null) {
												listener.onFailure();
											}
											return;
										}
										// Groups and conversations are loaded before onSuccess runs.
										if (listener != null) {
											LogUtil.d(TAG, "登录成功");
											listener.onSuccess();
										}
									}
								});
							}
							catch(Exception ex){
								// Handles an exception thrown while posting to the UI thread; the
								// same logout-and-failure steps then run in a fresh post.
								ex.printStackTrace();
								activity.runOnUiThread(new Runnable() {
									public void run() {
										LogUtil.e(TAG, "获取好友或群聊失败");
										// sdk退出登录
										EMChatHelper.getInstance().logoutEMChat(true, null);
										if(listener != null){
											listener.onFailure();
										}
									}
								});
								return;
							}
							
						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, final String message) {
							LogUtil.e(TAG, message);
							if (listener != null) {
								// The failure callback runs on the activity's UI thread, like the
								// success one; the error code itself is not passed on.
								activity.runOnUiThread(new Runnable() {
									public void run() {
										listener.onFailure();
									}
								});
							}
						}
					});
		}
	}

	/**
	 * @object 注册EMChat server
	 * @param userName
	 * @param pwd
	 */
	public void registerEMChat(Context appContext, final String userName,
			final String pwd) {
		if (mIsSDKInitialized) {
			// Account creation runs on its own thread, so this method returns at once. Failures
			// are only logged, and no result reaches the caller.
			new Thread(new Runnable() {
				public void run() {
					try {
						// 调用sdk注册方法
						EMChatManager.getInstance().createAccountOnServer(
								userName, pwd);
					} catch (final EaseMobException e) {
						// 注册失败
						int errorCode = e.getErrorCode();
						// A few known error codes get their own log text; any other code logs the
						// exception message.
						if (errorCode == -1001) {
							LogUtil.e(TAG, "网络异常，请检查网络！");
						} else if (errorCode == -1015) {
							LogUtil.e(TAG, "用户已存在！");
						} else if (errorCode == -1021) {
							LogUtil.e(TAG, "注册失败，无权限！");
						} else {
							LogUtil.e(TAG, "注册失败: " + e.getMessage());
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 
	 * @param unbindDeviceToken
	 * @param callback
	 */
	public void logoutEMChat(boolean unbindDeviceToken,
			final EMCallBack callback) {
		if (mIsSDKInitialized) {
			// Each SDK callback is logged and then relayed to the optional caller callback. When
			// the SDK is not initialized, the callback is never invoked.
			EMChatManager.getInstance().logout(unbindDeviceToken,
					new EMCallBack() {
						@Override
						public void onSuccess() {
							LogUtil.d(TAG, "退出登录成功");
							if (callback != null) {
								callback.onSuccess();
							}
						}

						@Override
						public void onError(int code, String message) {
							LogUtil.d(TAG, "退出登录失败");
							if (callback != null) {
								callback.onError(code, message);
							}
						}

						@Override
						public void onProgress(int progress, String status) {
							if (callback != null) {
								callback.onProgress(progress, status);
							}
						}
					});
		}
	}

	/**
	 * 消息通知给环信SDK
	 */
	public synchronized void notifyForReceivingEvents() {
		// The synchronized flag check means setAppInited reaches the SDK once, however many times
		// this is called.
		if (mAlreadyNotifiedSDK) {
			return;
		}
		EMChat.getInstance().setAppInited();
		mAlreadyNotifiedSDK = true;
	}

	/**
	 * EMChat 用户帐号异常判断回调
	 */
	private void onCurrentAccountAbnormal() {
		Intent intent = new Intent(mContext, MainTabActivity.class);
		// mContext is the application context, which needs the new-task flag to start an activity.
		// The abnormal extra is set to true for MainTabActivity to read.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("abnormal", true);
		mContext.startActivity(intent);
	}

	/**
	 * EMChat 断开与聊天服务器连接回调
	 */
	private void onConnectionDisconnected() {
		LogUtil.e(TAG, "连接聊天服务器失败");
	}

	/**
	 * EMChat 连接到聊天服务器回调
	 */
	private void onConnectionConnected() {
		LogUtil.d(TAG, "连接聊天服务器成功");
	}

	/**
	 * @function 登录EMChat回调
	 */
	public interface LoginListener {
		public void onSuccess();

		public void onFailure();
	}
}
