/*
 * Stores the latest upgrade info and the date of the last silent check in the private shared
 * preferences file "upgrade". When the server request fails, UpgradeHelper falls back to this
 * cached copy.
 */
package com.lanmevan.doctor.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmevan.doctor.bean.Upgrade;
import com.lanmevan.doctor.util.SystemUtil;

public class UpgradeUtil {
	public static final String UPGRADE_PREFER = "upgrade";
	public static final String UPGRADE_CHECK_DATE = "CheckDate";

	public static final String MIN_VERSION_CODE = "minCode";
	public static final String NEW_VERSION_CODE = "code";
	public static final String BAD_VERSION_CODE = "badCode";
	public static final String NEW_VERSION_NAME = "name";
	public static final String RELEASE_TIME = "time";
	public static final String APK_URL = "url";
	public static final String DESCRIPTION = "desc";

	// save upgrade info to sharedpreferences.
	public static void updateUpgradeInfo(Context context, Upgrade upgrade) {
		SharedPreferences shared = context.getSharedPreferences(UPGRADE_PREFER, Context.MODE_PRIVATE);
		// commit writes synchronously, so the cache is saved before checkVersion continues.
		shared.edit().putInt(MIN_VERSION_CODE, upgrade.getMinCode())
				.putInt(NEW_VERSION_CODE, upgrade.getCode())
				.putString(DESCRIPTION, upgrade.getDesc())
				.putString(BAD_VERSION_CODE, upgrade.getBadCode())
				.putString(NEW_VERSION_NAME, upgrade.getName())
				.putLong(RELEASE_TIME, upgrade.getTime())
				.putString(APK_URL, upgrade.getUrl()).commit();
	}
	
	public static Upgrade getUpgradeInfo(Context context) {
		SharedPreferences shared = context.getSharedPreferences(UPGRADE_PREFER, Context.MODE_PRIVATE);
		Upgrade upgrade = null;
		// Returns null until a version code has been saved; missing fields default to empty
		// strings, 0, or the installed version's code and name.
		if(shared.contains(NEW_VERSION_CODE)) {
			upgrade = new Upgrade();
			upgrade.setUrl(shared.getString(APK_URL, ""));
			upgrade.setBadCode(shared.getString(BAD_VERSION_CODE, ""));
			upgrade.setDesc(shared.getString(DESCRIPTION, ""));
			upgrade.setMinCode(shared.getInt(MIN_VERSION_CODE, 0));
			upgrade.setCode(shared.getInt(NEW_VERSION_CODE, SystemUtil.getVersionCode(context)));
			upgrade.setName(shared.getString(NEW_VERSION_NAME, SystemUtil.getVersionName(context)));
			upgrade.setTime(shared.getLong(RELEASE_TIME, 0));
		}
		return upgrade;
	}
	
	public static void setCheckDate(Context context, String checkDate) {
		SharedPreferences shared = context.getSharedPreferences(UPGRADE_PREFER, Context.MODE_PRIVATE);
		// One yyyy-MM-dd value, overwritten by each silent check.
		shared.edit().putString(UPGRADE_CHECK_DATE, checkDate).commit();
	}
	
	public static String getCheckDate(Context context) {
		SharedPreferences shared = context.getSharedPreferences(UPGRADE_PREFER, Context.MODE_PRIVATE);
		// Empty before the first silent check, so that check never matches today's date.
		return shared.getString(UPGRADE_CHECK_DATE, "");
	}
}
