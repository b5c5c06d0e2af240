/*
 * Checks a server for a newer app version, decides whether to offer or force it, and runs the APK
 * download and install. checkUpgrade fetches version info, and checkVersion compares it with the
 * installed version code; if the request fails, it uses the copy cached in shared preferences
 * instead. Pressing OK in the dialog leads to detectLocationAPK, which either installs an existing
 * file or starts DownloadService. The service reports back through onReceiveResult, which updates
 * a blocking progress dialog for forced upgrades or a status-bar notification for optional ones.
 * mForceUpgrade, set in checkVersion, steers each later branch.
 */
package com.lanmevan.doctor.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Upgrade;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.util.FileCacheUtils;
import com.lanmevan.doctor.util.FileUtils;
import com.lanmevan.doctor.util.NetworkUtils;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.SystemUtil;
import com.lanmevan.doctor.util.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Receives download results from DownloadService: obtainIntent puts this object into the start
 * intent as "receiver", and reported codes arrive in onReceiveResult.
 */
public class UpgradeHelper extends ResultClient {
	
	/**
	 * Set in checkVersion; picks the progress dialog over the notification and makes closeUpgrade
	 * call onForceClose.
	 */
	private boolean mForceUpgrade;
	/**
	 * True only when an UpgradeListener was supplied; such checks always show an optional upgrade
	 * and never record the check date.
	 */
	private boolean mIsUserCheck;
	/**
	 * Set by closeUpgrade, installApk, or a user check that finds no newer version.
	 */
	private boolean mIsUpgradeFinished;
	/**
	 * Server version code from the last check, -1 until checkVersion has data; it prefixes the APK
	 * file name and is sent to the service as "version".
	 */
	private int mVersion = -1;
	
	private UpgradeNotification mNotification;
	private Context mContext;
	private OnApkUpgradeChecked mOnApkUpgradeChecked;
	private UpgradeProgressDialog mUpgradeProgressDialog;
	private UpgradeListener mUpgradeListener;
	
	/**
	 * Called by closeUpgrade only when mForceUpgrade is set, whether the flow ended by cancel,
	 * download error or a download result.
	 */
	public interface OnApkUpgradeChecked{
		void onForceClose();
	}
	
	public interface UpgradeListener {
		void onStart();
		void onGetVersionSuccess();
		void onGetVersionFailure();
		void isLatestVersion();
	}

	public UpgradeHelper(Context context, OnApkUpgradeChecked onApkUpgradeChecked, UpgradeListener upgradeListener) {
		// new Handler() binds to the calling thread's Looper, so construct this on a thread that
		// has one.
		super(new Handler(), DownloadService.ACTIONS);
		mContext = context;
		mOnApkUpgradeChecked = onApkUpgradeChecked;
		mUpgradeListener = upgradeListener;
		mIsUpgradeFinished = false;
	}

	// check is there any new version.
	public void checkUpgrade() {
		// A non-null listener marks the check as user-started; the async callbacks and
		// checkVersion read this flag.
		mIsUserCheck = mUpgradeListener != null;

		DoctorEndTask.getUpgrade(mContext, new AsyncTaskListener<Upgrade>() {

			@Override
			public void onStart() {
				if(mIsUserCheck) {
					mUpgradeListener.onStart();
				}
			}

			@Override
			public void onSuccess(Upgrade bean) {
				if(mIsUserCheck) {
					mUpgradeListener.onGetVersionSuccess();
				}
				checkVersion(bean);
			}

			@Override
			public void onFailure(FailureBean bean) {
				if(mIsUserCheck) {
					mUpgradeListener.onGetVersionFailure();
				}
				// Null makes checkVersion use the info cached by the last successful check; with
				// no cache, nothing happens.
				checkVersion(null);
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	private void checkVersion(Upgrade bean) {
		if(bean != null) {
			UpgradeUtil.updateUpgradeInfo(mContext, bean);
		} else {
			bean = UpgradeUtil.getUpgradeInfo(mContext);
		}
		
		if(bean != null) {
			final Upgrade upgrade = bean;
			
			mVersion = upgrade.getCode();
			int currentVersion = SystemUtil.getVersionCode(mContext);
			String checkDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
			
			// new upgrade version.
			if (upgrade.getCode() > currentVersion) {
				boolean isBadVersion = false;
				// badCode is a comma-separated list of version codes; e.g. "5,7" with installed
				// version 7 marks this build bad.
				if(!TextUtils.isEmpty(upgrade.getBadCode())) {
					String[] badCodes = upgrade.getBadCode().split(",");
					for(String badCode : badCodes) {
						if(currentVersion == Integer.parseInt(badCode)) {
							isBadVersion = true;
							break;
						}
					}
				}
				
				// Forced when the installed build is listed as bad or is below minCode, e.g.
				// minCode 8 against installed 7.
				if(isBadVersion || upgrade.getMinCode() > currentVersion) {
					// force to upgrade.
					mForceUpgrade = true;
					showVersionFoundDialog(upgrade);
				} else {
					mForceUpgrade = false;
					// Optional upgrades show on a user check, or on a silent check only if no
					// dialog was shown today.
					if(!checkDate.equals(UpgradeUtil.getCheckDate(mContext)) || mIsUserCheck) {
						showVersionFoundDialog(upgrade);
					}
				}
				
				// Only silent checks record the date, so a user check never suppresses the next
				// silent one.
				if(!mIsUserCheck) {
					UpgradeUtil.setCheckDate(mContext, checkDate);
				}
			} else {
				if (mIsUserCheck) {
					mIsUpgradeFinished = true;
					mUpgradeListener.isLatestVersion();
				}
			}
		}
	}

	// dialog to ask user whether to upgrade or not when new version found.
	private void showVersionFoundDialog(final Upgrade upgrade) {
		// Builds HTML; the red line holds the bad-version warning only when forced and is empty
		// otherwise.
		final String message = mContext.getResources().getString(R.string.upgrade_dialog_version)
				+ String.format("<b>%s</b><br/><font color='#af1e18'>%s</font><br/>%s<br/>%s", 
				upgrade.getName(), (mForceUpgrade ? mContext.getResources().getString(R.string.upgrade_dialog_badversion) : ""), 
				mContext.getResources().getString(R.string.upgrade_text), upgrade.getDesc());
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.upgrade)).setMessage(
				Html.fromHtml(message));
		builder.setPositiveButton(mContext.getString(R.string.ok),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						detectLocationAPK(upgrade.getUrl());
					}
				});
		builder.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeUpgrade();
					}
				});
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		// mContext is cast to Activity, so the helper expects an Activity context; the dialog is
		// skipped while that Activity is finishing.
		if (!((Activity) mContext).isFinishing()) {
			dialog.show();
		}
	}
	
	private void detectLocationAPK(String url) {
		// E.g. version 12 gives APK_PATH + "12lanmevan_doctor.apk"; if that file exists, it is
		// installed without downloading.
		String existApkPath = FileCacheUtils.APK_PATH + mVersion + "lanmevan_doctor.apk";

		if (!FileUtils.isExist(existApkPath)) {
			// Any network type other than 1 asks for confirmation first; type 1 downloads at once.
			if (NetworkUtils.getInstance(mContext).getNetworkType() != 1) {
				showNoWIFIDialog(url);
			} else {
				// 如果WIFI则后台下载
				downloadAPK(url);
			}
		} else {
			// 已经下载过，提示安装
			installApk(existApkPath);
		}
	}
	
	private void showNoWIFIDialog(final String apkUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.upgrade_wifi_title))
				.setMessage(mContext.getString(R.string.upgrade_wifi_warning))
				.setPositiveButton(mContext.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downloadAPK(apkUrl);
							}
						});
		builder.setNegativeButton(mContext.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeUpgrade();
					}
				});
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		if (!((Activity) mContext).isFinishing()) {
			dialog.show();
		}
	}
	
	private void downloadAPK(String url) {
		// Starts the service with this receiver attached, then chooses the progress UI by
		// mForceUpgrade.
		Intent intent = obtainIntent(3, true);
		intent.putExtra("url", url);
		intent.putExtra("version", mVersion);
		mContext.startService(intent);
		if(mForceUpgrade) {
			showUpgradeProgressDialog();
		} else {
			showUpdateNotification();
		}
	}
	
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		
		Log.e("test", "onReceiveResult thread:"+Thread.currentThread().getName());

		switch (resultCode) {
		// download error
		case 2:
			// Error path: removes any notification and dialog, then closeUpgrade tells a
			// forced-upgrade host.
			ToastUtil.showToast(mContext, R.string.upgrade_fail);
			errorNotification();
			dismissUpgradeProgressDialog();
			closeUpgrade();
			break;

		// download completed
		case 3:
			// The reported path is expected to end in ".temp", and renaming cuts those five
			// characters, e.g. "x.apk.temp" becomes "x.apk"; a missing file or failed rename skips
			// the install.
			String apkPath = resultData.getString("apkPath");
			File apkFile = null;
			if(apkPath != null && FileUtils.isExist(apkPath)) {
				apkFile = new File(apkPath);
				String targetFolder = apkPath.substring(0, apkPath.length() - ".temp".length());
				if(apkFile.renameTo(new File(targetFolder))) {
					if(mForceUpgrade) {
						dismissUpgradeProgressDialog();
						installApk(targetFolder);
					} else {
						downloadedNotification(targetFolder);
					}
				}
			}
			// Runs whether or not the install started, so a forced host always gets onForceClose
			// after a completed download.
			closeUpgrade();
			break;

		// download progress
		case 4:
			// total and read are byte counts, passed unchanged to the dialog or the notification.
			if(mForceUpgrade) {
				updateUpgradeProgressDialog(resultData.getInt("total"), 
						resultData.getInt("read"));
			} else {
				if (mNotification != null) {
					mNotification.changeProgressStatus(resultData.getInt("total"), 
							resultData.getInt("read"));
				}
			}
			break;
		}
	}
	
	private void showUpdateNotification() {
		ToastUtil.showToast(mContext, R.string.aboutus_load_tips);
		Intent defaultIntent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				defaultIntent, 0);

		// Fixed notification id 1, so a second download reuses the same entry.
		mNotification = new UpgradeNotification(mContext, contentIntent, 1);
		mNotification.showNotification(R.drawable.icon, mContext.getString(R.string.upgrade_title), R.layout.remote_view_layout);
	}
	
	private void downloadedNotification(String apkPath) {
		// Installs only if showUpdateNotification created a notification, which happens only on
		// the optional path.
		if (mNotification != null) {
			mNotification.setTickerText(UpgradeNotification.UPGRADE_TICKER_COMPLETE);
			mNotification.removeNotification();
			installApk(apkPath);
		}
	}
	
	private void errorNotification() {
		if (mNotification != null) {
			mNotification.removeNotification();
		}
	}
	
	private void showUpgradeProgressDialog() {
		mUpgradeProgressDialog = new UpgradeProgressDialog(mContext);
		mUpgradeProgressDialog.setProgressStyle(1);
		mUpgradeProgressDialog.setIndeterminate(true);
		mUpgradeProgressDialog.setMessage(mContext.getResources().getString(R.string.upgrade_title_connecting));
		mUpgradeProgressDialog.setCancelable(false);
		mUpgradeProgressDialog.setProgressNumberFormatter(new UpgradeProgressDialog.Formatter() {
			
			@Override
			public String format(int progress, int max) {
				// Shows bytes as megabytes, e.g. 1572864 of 5242880 gives 1.50MB/5.00MB.
				return String.format("%.2fMB/%.2fMB", (double)progress / (1024 * 1024), 
						(double)max / (1024 * 1024));
			}
		});
		mUpgradeProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getResources().getString(R.string.upgrade_stop), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// send cancel to downloadservice.
				mContext.startService(obtainIntent(2, false));
				closeUpgrade();
			}
		});
		mUpgradeProgressDialog.show();
	}
	
	private void updateUpgradeProgressDialog(int fileLength, int progress) {
		if(mUpgradeProgressDialog != null && mUpgradeProgressDialog.isShowing()) {
			// A length of -1 means unknown: the bar stays indeterminate and max follows the bytes
			// read so far.
			if(fileLength == -1) {
				mUpgradeProgressDialog.setIndeterminate(true);
				mUpgradeProgressDialog.setMax(progress);
			} else {
				// Switches to determinate once, on the first report with a known length; later
				// reports only move progress.
				if(mUpgradeProgressDialog.isIndeterminate()) {
					mUpgradeProgressDialog.setIndeterminate(false);
					mUpgradeProgressDialog.setMessage(mContext.getResources().getString(R.string.upgrade_title_downloading));
					mUpgradeProgressDialog.setMax(fileLength);
				} 
				
			}
			mUpgradeProgressDialog.setProgress(progress);
		}
	}
	
	private void dismissUpgradeProgressDialog() {
		if(mUpgradeProgressDialog != null && mUpgradeProgressDialog.isShowing()) {
			mUpgradeProgressDialog.dismiss();
		}
	}
	
	
	private void closeUpgrade() {
		if(mForceUpgrade && mOnApkUpgradeChecked != null) {
			mOnApkUpgradeChecked.onForceClose();
		} 
		mIsUpgradeFinished = true;
	}
	
	private Intent obtainIntent(int action, boolean withReceiver) {
		Intent intent = new Intent(mContext, DownloadService.class);   
		intent.putExtra("action", action);
		if(withReceiver) {
			// Lets the service send results back to onReceiveResult; the cancel intent omits it.
			intent.putExtra("receiver", this);
		}
		return intent;
	}
	
	// install the apk, parameter is the path of apk.
	private void installApk(String filepath) {
		if(StringUtil.isNullOrEmpty(filepath)) {
			ToastUtil.showToast(mContext, R.string.upgrade_apkpath_empty);
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(filepath)),
					"application/vnd.android.package-archive");
			// FLAG_ACTIVITY_NEW_TASK allows starting the installer from a context that is not an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
			mIsUpgradeFinished = true;
		}
	}
	
	public boolean isUpgradeFinished() {
		return mIsUpgradeFinished;
	}
}
