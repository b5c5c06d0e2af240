/*
 * Drives the chat stack from outside, either by sending as another doctor or by raising a
 * disconnect code, and checks how the logged-in app reacts. It expects a notification when its
 * tabs are stopped, a prompt on the messages tab when they are shown, and a restart in an abnormal
 * state for one disconnect code.
 */
package com.lanmevan.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Chat messages and connection events through EMChatHelper and EMChatNotifier. */
@RunWith(RobolectricTestRunner.class)
public class ChatNotifyTest {

    /**
     * The id under which the test looks up the app's message notification; the foreground test
     * expects nothing under it.
     */
    private static final int NOTIFY_ID = 0x155;
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Sends as the given chat user, then idles the main looper so that work the app posts there on
     * receipt has run before the test checks.
     */
    private void messageFrom(String user, String to) {
        EMChatManager.getInstance().sendAs(user, EMMessage.createTxtSendMessage("您好", to));
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void messageInBackgroundNotifiesAndOpensMessagesTab() throws Exception {
        ActivityController<MainTabActivity> tabs = App.loginTabs("13800000002");
        // Stopping the tabs and passing the cached importance next set up the background case in
        // which the notification is expected.
        tabs.pause().stop();
        PushTest.process(RunningAppProcessInfo.IMPORTANCE_CACHED);
        messageFrom("doc_d03", "doc_d02");

        Notification notification = shadowOf(nm).getNotification(NOTIFY_ID);
        assertEquals("1个联系人发来1条消息", shadowOf(notification).getContentText().toString());
        notification.contentIntent.send();
        ShadowLooper.idleMainLooper();
        // The notification's intent starts the main tabs. Opening it must land on tab 2, whose
        // chat list shows the sender's name once the network answers.
        MainTabActivity main = App.open(App.nextStarted());
        assertEquals(2, main.getCurrentTab());
        View chats = main.getLocalActivityManager().getActivity("2").findViewById(R.id.lv_chat);
        App.waitFor(() -> App.texts(chats).contains("王芳"));
    }

    @Test
    public void messageInForegroundOnlyMarksTheMessagesTab() {
        MainTabActivity tabs = App.login("13800000002");
        View prompt = ((ViewGroup) tabs.findViewById(R.id.tab_bar)).getChildAt(2).findViewById(R.id.tab_prompt);
        assertFalse(prompt.isShown());
        messageFrom("doc_d04", "doc_d02");
        assertNull(shadowOf(nm).getNotification(NOTIFY_ID));
        assertTrue(prompt.isShown());
    }

    @Test
    public void disconnectionElsewhereRestartsTabsAbnormal() {
        App.login("13800000002");
        // Code -1001 must start no activity; -1023 below must restart the tabs with the abnormal
        // extra set.
        EMChatManager.getInstance().simulateDisconnect(-1001);
        ShadowLooper.idleMainLooper();
        assertNull(App.nextStarted());

        EMChatManager.getInstance().simulateDisconnect(-1023);
        ShadowLooper.idleMainLooper();
        Intent abnormal = App.nextStarted();
        assertTrue(abnormal.getBooleanExtra("abnormal", false));
        App.open(abnormal);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(App.texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.main_account_abnormal)));
        // While the dialog shows, the user is already logged out, and its positive button leads to
        // the login screen.
        assertFalse(UserManager.hasLogin());
        App.clickDialog(R.id.button1);
        assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
    }
}
