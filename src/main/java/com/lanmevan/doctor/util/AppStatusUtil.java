/*
 * Reports whether this app's process is running and, if so, whether the system ranks it
 * foreground. It does this by scanning the running-process list for an entry named after the
 * package. isAppRunningForeground narrows that three-way result to a boolean.
 */
package com.lanmevan.doctor.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import com.lanmevan.doctor.base.LanmevanApplication;

import java.util.List;

/**
 * 用于判断当前应用程序的状态
 */
public class AppStatusUtil {
	public static final int NOT_OPENED = 1;
	public static final int BACKGROUND = 2;
	public static final int FOREGROUND = 3;

	public static int getAppStatus() {
		ActivityManager activityManager = (ActivityManager) LanmevanApplication.mApplication
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = LanmevanApplication.mApplication
				.getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A missing process list is treated the same as finding no matching process.
		if (appProcesses == null) {
			return NOT_OPENED;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)) {
				// Any importance other than foreground counts as background.
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return FOREGROUND;
				} else {
					return BACKGROUND;
				}
			}
		}
		return NOT_OPENED;
	}

	public static boolean isAppRunningForeground() {
		int appStatus = getAppStatus();
		if (appStatus == AppStatusUtil.FOREGROUND) {
			return true;
		}
		return false;
	}

}
