/*
 * Delivers notifications through JPushInterface and checks what the app does with them. push idles
 * the main looper after delivery, so receivers and anything they post have run before the
 * assertions. open fires a notification's content intent and returns the activity it started.
 * process sets what the activity manager reports for the app's process, and the checks show that
 * this decides where an opened notification leads. Extras are JSON text carrying userId, type,
 * role and an ext object.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.login;
import static com.lanmevan.doctor.App.loginTabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.consultation.MatterActivity;
import com.lanmevan.doctor.ui.doctorcircle.DoctorCircleActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.ui.setting.PrivacyActivity;
import com.lanmevan.doctor.util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

/** Pushes from the push service reach JPushReceiver and JPushHelper, and the registration id the backend. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The app's process as Android's activity manager reports it: its importance, or no process (null). */
    static void process(Integer importance) {
        // null empties the process list. Otherwise, one entry with this package's name and the
        // current pid carries the given importance.
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        if (importance == null) {
            shadowOf(am).setProcesses(Collections.<RunningAppProcessInfo>emptyList());
            return;
        }
        RunningAppProcessInfo info = new RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(),
                android.os.Process.myPid(), null);
        info.importance = importance;
        shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    private int push(String alert, String extra) {
        // Returns the id given to the notification, which later looks it up or taps it.
        int id = JPushInterface.deliverNotification(app, alert, extra);
        ShadowLooper.idleMainLooper();
        return id;
    }

    /** Taps the push's notification, as the user would. */
    private Intent open(int id) throws Exception {
        // Takes the posted notification from the shadow NotificationManager. send fires its
        // PendingIntent, and idling delivers the start.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        n.contentIntent.send();
        ShadowLooper.idleMainLooper();
        return App.nextStarted();
    }

    @Test
    public void registrationIdReachesBackendAfterLogin() {
        // Reading the id before login leaves the sent flag false. After login the flag is set, and
        // the backend holds the same id for this phone.
        String regId = JPushInterface.getRegistrationID(app);
        ShadowLooper.idleMainLooper();
        assertFalse(SharedPreferencesManager.getInstance().getSendRegId());
        login("13800000003");
        App.waitFor(() -> SharedPreferencesManager.getInstance().getSendRegId());
        assertEquals(regId, BackendServer.pushRegId("13800000003"));
    }

    @Test
    public void pushesUpdateTheirScreens() {
        MainTabActivity tabs = login("13800000001");
        tabs.setCurrentTab(1);
        MatterActivity matters = (MatterActivity) tabs.getLocalActivityManager().getActivity("1");
        ListView list = matters.findViewById(R.id.pull_refresh_list);
        App.waitFor(() -> App.texts(list).contains("冠脉支架术后随访方案"));
        // A consultation push in the applicant role, with approved false, updates the matter named
        // by cstId. The rejected text shows without any wait.
        push("会诊被拒绝", "{\"userId\":\"d01\",\"type\":\"consultation\",\"role\":\"applicant\","
                + "\"ext\":{\"approved\":false,\"reason\":\"资料不全\",\"cstId\":\"m05\"}}");
        assertTrue(App.texts(list).contains(app.getString(R.string.matter_been_rejected)));

        // The circle screen shows ext's unread count formatted into its unread string, here 3.
        DoctorCircleActivity circle = App.open(DoctorCircleActivity.class);
        push("有人评论了您的动态", "{\"userId\":\"d01\",\"type\":\"doctorSharing\",\"role\":\"sharer\","
                + "\"ext\":{\"unreadMessagesCount\":3,\"sharingId\":\"s02\"}}");
        assertTrue(App.texts(circle.getWindow().getDecorView())
                .contains(app.getString(R.string.doctor_circle_unread, 3)));

        PrivacyActivity privacy = App.open(PrivacyActivity.class);
        // The recommend block is shown at first and hidden once a push reports isSpecialist false.
        assertTrue(privacy.findViewById(R.id.recommend_layout).isShown());
        push("资料变更", "{\"userId\":\"d01\",\"type\":\"doctorInfo\",\"role\":\"doctor\",\"ext\":{\"isSpecialist\":false}}");
        assertFalse(privacy.findViewById(R.id.recommend_layout).isShown());
    }

    @Test
    public void openedNotificationLeadsToItsScreenByAppState() throws Exception {
        // loginTabs keeps the controller so the tab screen can be paused and stopped later.
        ActivityController<MainTabActivity> tabs = loginTabs("13800000004");
        // Waits until the registration id has been sent before any push is opened.
        App.waitFor(() -> SharedPreferencesManager.getInstance().getSendRegId());
        // in the foreground: the screen itself
        Intent started = open(push("新消息", "{\"userId\":\"d04\",\"type\":\"message\",\"role\":\"doctor\"}"));
        // A message push opens the main tabs on tab 2.
        assertEquals(MainTabActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("tab", -1));
        // A banner push needs no userId and opens WebViewActivity with the link as its url extra.
        started = open(push("活动", "{\"type\":\"banner\",\"role\":\"customer\",\"ext\":{\"commercialLink\":\"http://127.0.0.1/a\"}}"));
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a", started.getStringExtra("url"));
        started = open(push("动态", "{\"userId\":\"d04\",\"type\":\"doctorSharing\",\"role\":\"sharer\"}"));
        // A sharing push marks its start with fromNotify.
        assertTrue(started.getBooleanExtra("fromNotify", false));

        // in the background: the main tabs, which open the push's tab
        tabs.pause().stop();
        // With the tabs stopped and the process cached, the tap opens the main tabs with the push
        // data in an args bundle. Opening that screen starts another one on tab 2 for cooperate.
        process(RunningAppProcessInfo.IMPORTANCE_CACHED);
        started = open(push("合作申请", "{\"userId\":\"d04\",\"type\":\"cooperate\",\"role\":\"approval\"}"));
        assertEquals("cooperate", started.getBundleExtra("args").getString("type"));
        App.open(started);
        assertEquals(2, App.nextStarted().getIntExtra("tab", -1));

        // not running: the launcher, with the push
        process(null);
        // With no process listed, the package's launch activity opens, carrying the same args
        // bundle.
        started = open(push("会诊", "{\"userId\":\"d04\",\"type\":\"consultation\",\"role\":\"approval\"}"));
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                started.getComponent());
        assertEquals("consultation", started.getBundleExtra("args").getString("type"));
    }

    @Test
    public void pushesNotForThisDoctorAreWithdrawn() throws Exception {
        login("13800000004");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Message pushes for another userId or with no userId are withdrawn. A banner without a
        // userId stays, as does a push for this doctor.
        int other = push("新消息", "{\"userId\":\"d01\",\"type\":\"message\"}");
        int noUser = push("新消息", "{\"type\":\"message\"}");
        int banner = push("活动", "{\"type\":\"banner\",\"role\":\"customer\"}");
        int mine = push("新消息", "{\"userId\":\"d04\",\"type\":\"message\"}");
        assertNull(shadowOf(nm).getNotification(other));
        assertNull(shadowOf(nm).getNotification(noUser));
        assertNotNull(shadowOf(nm).getNotification(banner));
        assertNotNull(shadowOf(nm).getNotification(mine));
    }
}
