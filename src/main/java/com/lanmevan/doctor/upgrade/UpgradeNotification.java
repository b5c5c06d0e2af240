/*
 * Manages one status-bar notification for APK download progress, using the id given to the
 * constructor. showNotification builds a custom RemoteViews layout and posts it once.
 * changeProgressStatus then rewrites the status text and progress bar and reposts under that id.
 * The other methods change the intent, ticker or text of the same Notification object.
 * removeNotification cancels the id but keeps the object, so a later showNotification posts
 * nothing.
 */
package com.lanmevan.doctor.upgrade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.util.DateUtils;

/**
 * Upgrade notifications
 *
 */
public class UpgradeNotification {

    /**
     * Ticker while downloading, status line at completion, and ticker set when complete; public
     * and not final.
     */
    public static String UPGRADE_TICKER_ON = "正在下载";
    public static String UPGRADE_COMPLETE = "下载完成，请点击安装";
    public static String UPGRADE_TICKER_COMPLETE = "下载已完成";

    /**
     * Captured when this object is created and reused as the notification time.
     */
    long when = System.currentTimeMillis();
    Notification notification;
    NotificationManager nm;
    int notificationID;
    PendingIntent contentIntent;
    RemoteViews remoteView = null;
    Context mContext;
    String titleStr;
    String contentStr;
    int iconID;
    /**
     * Takes an integer percent and prints it followed by a percent sign.
     */
    private String UPGRADE_STATUS = "下载进度：%d%%";

    public UpgradeNotification(Context context, PendingIntent intent,
                               int taskID) {
        mContext = context;
        notificationID = taskID;
        contentIntent = intent;
        nm = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);

    }

    public void showNotification(int icoId, String titleStr, int layoutId) {

        this.titleStr = titleStr;
        // Layout and notification are built only once; repeat calls change titleStr but not what
        // is shown.
        if (remoteView == null) {
            remoteView = new RemoteViews(mContext.getPackageName(), layoutId);
            remoteView.setImageViewResource(R.id.icon, icoId);
            remoteView.setTextViewText(R.id.title, titleStr);
            remoteView.setTextViewText(R.id.time,
                    DateUtils.format(System.currentTimeMillis(), "HH:mm"));
            remoteView.setTextViewText(R.id.status,
                    String.format(UPGRADE_STATUS, 0));
            remoteView.setProgressBar(R.id.progress, 100, 0, false);

        }
        if (notification == null) {
            notification = new Notification(icoId, titleStr, when);
            // ONLY_ALERT_ONCE keeps the frequent progress reposts silent; NO_CLEAR keeps the user
            // from clearing the entry.
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.tickerText = UPGRADE_TICKER_ON;
            notification.contentIntent = contentIntent;
            notification.contentView = remoteView;
            nm.notify(notificationID, notification);
        }

    }

    public void changeProgressStatus(int totalDownloadProgress,
                                     int downloadProgressIndex) {
        // Needs showNotification first, since notification is dereferenced; a zero total returns
        // early, before any division.
        if(totalDownloadProgress == 0) {
            return;
        }
        double percentage = (double) downloadProgressIndex / totalDownloadProgress;// 百分比
        // Truncates, e.g. 500000 of 2000000 bytes gives 25.
        int percent = (int) (percentage * 100);
        if (notification.contentView != null) {
            // Only reads exactly equal to the total show the completion text.
            if (downloadProgressIndex == totalDownloadProgress) {// 下载完成
                notification.contentView
                        .setTextViewText(R.id.status, UPGRADE_COMPLETE);
            } else {
                notification.contentView.setTextViewText(R.id.status,
                        String.format(UPGRADE_STATUS, percent));
            }
            notification.contentView.setProgressBar(R.id.progress, 100,
                    percent, false);
            nm.notify(notificationID, notification);
        }
    }

    public void changeContentIntent(PendingIntent intent) {

        contentIntent = intent;
        if (notification != null) {
            notification.contentIntent = contentIntent;
        }
    }

    public void showDefaultNotification(int iconId, String titleText,
                                        String contentStr) {
        titleStr = titleText;
        this.contentStr = contentStr;
        iconID = iconId;
        // Replaces any progress notification object with a plain one, posted through
        // changeNotificationText.
        notification = new Notification();
        notification.tickerText = titleStr;
        notification.icon = iconID;
        notification.flags = Notification.FLAG_INSISTENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        changeNotificationText(titleText, contentStr);
    }

    public void setTickerText(String tickerText) {
        if (notification != null) {
            notification.tickerText = tickerText;
            nm.notify(notificationID, notification);
        }
    }

    public void completeNotification(String titleStr, String content,
                                     PendingIntent intent) {
        if (notification != null) {
            // Adds sound and auto-cancel, so the finished entry clears when tapped.
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.tickerText = UPGRADE_TICKER_COMPLETE;
            notification.setLatestEventInfo(mContext, titleStr, content,
                    intent);
            nm.notify(notificationID, notification);
        }
    }

    public void changeNotificationText(String name, String status) {
        if (notification != null) {
            notification.setLatestEventInfo(mContext, name, status,
                    contentIntent);
            nm.notify(notificationID, notification);
        }
    }

    public void removeNotification() {
        // Cancels by id only; the Notification object stays set.
        if (nm != null) {
            nm.cancel(notificationID);
        }
    }
}
