/*
 * Tests the upgrade flow that starts when LoginActivity opens. The server's version answer
 * produces an alert; accepting it, and then the mobile network warning, starts DownloadService
 * with a version, a url and a ResultClient receiver. The service's progress and result then drive
 * a notification, a progress dialog for a forced upgrade, and in the end an install intent. The
 * service is run by hand: Robolectric builds it and its onHandleIntent is called reflectively on
 * the test thread. Progress reports are sent straight through the receiver with TOTAL and READ
 * extras.
 */
package com.lanmevan.doctor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanmevan.doctor.ui.account.LoginActivity;
import com.lanmevan.doctor.upgrade.DownloadService;
import com.lanmevan.doctor.upgrade.ResultClient;
import com.lanmevan.doctor.upgrade.UpgradeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

/** The upgrade check on the login screen, the download service and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the latest alert only while it is showing, so waits and asserts after a dismissal
     * see null instead of a closed dialog.
     */
    private static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Needs a showing dialog or it throws; idling lets the click's follow-up (the next dialog, the
     * service start, a toast) run before the test reads it.
     */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the started download service the way Android does: its worker handles the intent. */
    private static void runService(Intent intent) {
        // create() runs the service's onCreate; onHandleIntent is then called directly, so the
        // whole download has finished when this returns.
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The status line of the download notification. */
    private String progress() {
        // Notification id 1 is the download's; its RemoteViews is inflated onto a throwaway
        // FrameLayout so the status text can be read.
        Notification n = shadowOf(notifications()).getNotification(1);
        return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void newerVersionIsOfferedDownloadedRenamedAndInstalled() throws Exception {
        App.open(LoginActivity.class);
        App.waitFor(() -> dialog() != null);
        // The dialog names the offered version and its notes as the server sent them.
        assertTrue(message(dialog()).contains("1.6.0"));
        assertTrue(message(dialog()).contains("科室圈支持分享病历"));
        press(DialogInterface.BUTTON_POSITIVE);
        // a mobile network: the download is confirmed first
        assertEquals(app.getString(R.string.upgrade_wifi_warning), message(dialog()));
        press(DialogInterface.BUTTON_POSITIVE);

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
        // The version extra is the offered version code; it also begins the name of the apk file
        // checked below.
        assertEquals(18, start.getIntExtra("version", -1));
        assertEquals(app.getString(R.string.aboutus_load_tips), App.lastToast());

        assertEquals("下载进度：0%", progress());
        // each second of a download the service reports to the receiver it was given (the stand-in's
        // file is too small to last a second, so one report is sent here as the service sends it)
        Bundle half = new Bundle();
        half.putInt(DownloadService.TOTAL, 4000);
        half.putInt(DownloadService.READ, 2000);
        ((ResultClient) start.getParcelableExtra(DownloadService.RECEIVER)).send(DownloadService.RESULT_PROGRESS, half);
        ShadowLooper.idleMainLooper();
        assertEquals("下载进度：50%", progress());

        runService(start);
        App.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = App.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk's location is taken from the install intent's data uri, not from a fixed path.
        File apk = new File(install.getData().getPath());
        // where the service put it: on the SD card, or without one in the app's own files
        assertEquals("18lanmevan_doctor.apk", apk.getName());
        // The service downloads into the path plus TEMP and renames the file once done; no file
        // may be left under the temporary name.
        assertFalse(new File(apk.getPath() + DownloadService.TEMP).exists());
        // The installed file must hold exactly the bytes the url serves.
        try (InputStream in = new URL(start.getStringExtra("url")).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
        // The download notification is removed when the install starts.
        assertNull(shadowOf(notifications()).getNotification(1));
    }

    @Test
    public void failedDownloadIsReportedAndTheFileDropped() throws Exception {
        App.open(LoginActivity.class);
        App.waitFor(() -> dialog() != null);
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent start = shadowOf(app).getNextStartedService();
        int closed;
        // The port is taken from a socket that is then closed, so nothing listens on it and the
        // download fails when it connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        start.putExtra("url", "http://127.0.0.1:" + closed + "/files/lanmevan_doctor_1.6.0.apk");
        runService(start);
        // A failure shows the toast, removes the notification and starts no install.
        App.waitFor(() -> app.getString(R.string.upgrade_fail).equals(App.lastToast()));
        assertNull(shadowOf(notifications()).getNotification(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void optionalUpgradeIsOfferedOnceADay() {
        App.open(LoginActivity.class);
        App.waitFor(() -> dialog() != null);
        // The negative button defers the optional upgrade.
        press(DialogInterface.BUTTON_NEGATIVE);
        // the next check on the same day (it caches what the server answered) shows nothing
        SharedPreferences cache = app.getSharedPreferences(UpgradeUtil.UPGRADE_PREFER, Context.MODE_PRIVATE);
        // Removing the cached version code lets the wait below detect that the second check has
        // finished, when it writes the code again.
        cache.edit().remove(UpgradeUtil.NEW_VERSION_CODE).commit();
        LoginActivity again = App.open(LoginActivity.class);
        App.waitFor(() -> cache.contains(UpgradeUtil.NEW_VERSION_CODE));
        // The declined optional upgrade is not offered again that day, and the login stays open.
        assertNull(dialog());
        assertFalse(again.isFinishing());
    }

    @Test
    public void forcedUpgradeShowsItsProgressAndStoppingOrCancellingClosesLogin() {
        // this install is older than the lowest version still allowed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 9;
        LoginActivity login = App.open(LoginActivity.class);
        App.waitFor(() -> dialog() != null);
        assertTrue(message(dialog()).contains(app.getString(R.string.upgrade_dialog_badversion)));
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        Intent start = shadowOf(app).getNextStartedService();
        // A forced upgrade shows a progress dialog, indeterminate until the first report arrives.
        ProgressDialog progress = (ProgressDialog) dialog();
        assertTrue(progress.isIndeterminate());
        Bundle part = new Bundle();
        // Total is 3 * 1024 * 1024 = 3145728 bytes, shown as 3.00MB; 1258291 bytes read is 1258291
        // / 1048576, about 1.20MB. The dialog's progress holds the raw byte count.
        part.putInt(DownloadService.TOTAL, 3 * 1024 * 1024);
        part.putInt(DownloadService.READ, 1258291);
        ((ResultClient) start.getParcelableExtra(DownloadService.RECEIVER)).send(DownloadService.RESULT_PROGRESS, part);
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isIndeterminate());
        assertEquals(1258291, progress.getProgress());
        assertTrue(App.texts(progress.getWindow().getDecorView()).contains("1.20MB/3.00MB"));

        press(DialogInterface.BUTTON_NEGATIVE);
        // Stopping asks the service to stop through an intent whose ACTION extra is ACTION_STOP,
        // and a forced upgrade that is not done closes the login.
        assertEquals(DownloadService.ACTION_STOP, shadowOf(app).getNextStartedService().getIntExtra(DownloadService.ACTION, 0));
        assertTrue(login.isFinishing());

        LoginActivity again = App.open(LoginActivity.class);
        App.waitFor(() -> dialog() != null);
        // Cancelling the forced upgrade's first dialog also closes the login.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
    }
}
