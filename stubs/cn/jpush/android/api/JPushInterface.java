// Stand-in for the JPush push SDK: a registration id made at random once per install (kept in
// SharedPreferences) and announced to the app by broadcast; pushes reach the app as a notification
// and broadcasts with the push extras, restricted to the app's own package.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

    private static final String TAG = "JPush";
    private static final String PREFS = "jpush_stand_in";
    private static boolean debugMode;
    private static String resumedActivity;
    private static int lastNotificationId;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers the device (once per install) and tells the app its registration id. */
    public static void init(Context context) {
        Intent intent = new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, getRegistrationID(context));
        context.sendBroadcast(intent);
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("registrationId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("registrationId", id).commit();
        }
        return id;
    }

    /** Keeps track of the activity on screen, as the SDK's usage statistics do. */
    public static void onResume(Context context) {
        resumedActivity = context.getClass().getName();
        if (debugMode) {
            Log.d(TAG, "onResume " + context.getClass().getSimpleName());
        }
    }

    public static void onPause(Context context) {
        if (context.getClass().getName().equals(resumedActivity)) {
            resumedActivity = null;
        }
    }

    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    /**
     * Test hook, what the push server does: shows a notification with the alert and broadcasts
     * ACTION_NOTIFICATION_RECEIVED with the alert, the extras (a JSON object) and the notification
     * id; tapping the notification broadcasts ACTION_NOTIFICATION_OPENED with the same extras.
     * Returns the notification id.
     */
    public static int deliverNotification(Context context, String alert, String extraJson) {
        int id = ++lastNotificationId;
        Intent received = new Intent(ACTION_NOTIFICATION_RECEIVED).setPackage(context.getPackageName());
        received.putExtra(EXTRA_ALERT, alert).putExtra(EXTRA_EXTRA, extraJson).putExtra(EXTRA_NOTIFICATION_ID, id);
        Intent opened = new Intent(received).setAction(ACTION_NOTIFICATION_OPENED);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(alert)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, opened, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        context.sendBroadcast(received);
        return id;
    }
}
