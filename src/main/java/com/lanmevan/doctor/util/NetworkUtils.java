/*
 * Keeps the current connection type in the shared static NETWORK_TYPE and holds one wake lock for
 * long downloads. init reads the network once and registers a connectivity receiver that calls
 * getNetworkType on each change, which rewrites the static field that any code may read.
 * acquireWakeLock and releaseWakeLock are synchronized and meant to be called in pairs.
 */
package com.lanmevan.doctor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

/**
 * 网络状态。NETWORK_TYPE为当前连接的类型（ConnectivityManager.TYPE_*，1为WiFi），-1为无网络；
 * 由init在应用启动时读取，并随系统的网络变化广播更新。
 */
public class NetworkUtils {

    public static int NETWORK_TYPE = -1;

    private static NetworkUtils mInstance;
    private Context mContext;
    private PowerManager.WakeLock mWakeLock;

    private NetworkUtils(Context context) {
        // Holding the application context keeps this long-lived singleton from keeping an activity
        // alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized NetworkUtils getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetworkUtils(context);
        }
        return mInstance;
    }

    /**
     * 应用启动时调用：读取当前网络，并在网络变化时更新NETWORK_TYPE
     */
    public static void init(Context context) {
        final NetworkUtils utils = getInstance(context);
        utils.getNetworkType();
        // Each call registers another receiver, so calling init twice makes every change get
        // handled twice.
        utils.mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                utils.getNetworkType();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * 当前网络类型，1为WiFi，-1为无网络
     */
    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is only connecting counts as none, -1.
        NETWORK_TYPE = info != null && info.isConnected() ? info.getType() : -1;
        return NETWORK_TYPE;
    }

    /**
     * 下载期间保持CPU不休眠；screenOn为true时同时保持屏幕亮着
     */
    public synchronized void acquireWakeLock(boolean screenOn) {
        // Only the first call creates and acquires a lock; while one is held, later calls do
        // nothing, even with a different screenOn value.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(screenOn ? PowerManager.SCREEN_DIM_WAKE_LOCK
                    : PowerManager.PARTIAL_WAKE_LOCK, "lanmevan:network");
            mWakeLock.acquire();
        }
    }

    public synchronized void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            // Clearing the field lets the next acquire create a fresh lock with its own screenOn
            // choice.
            mWakeLock = null;
        }
    }
}
