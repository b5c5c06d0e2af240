/*
 * Drives the main tab screen under Robolectric: doctors are logged in through the App helpers, and
 * data is seeded on the backend with api calls or BackendServer before the screen opens. Each
 * tab's content is read through the LocalActivityManager, which keys every embedded activity by
 * its tab index as a string, and the unread prompts are read from the tab bar's children. Intents
 * the screen starts are taken one at a time with App.nextStarted and opened with App.open, so each
 * check on a started intent consumes it in order. Dialogs are read and answered through dialogText
 * and clickDialog. The checks treat an empty dialogText as no dialog having been raised.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.ui.IndexActivity;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.account.LoginActivity;
import com.lanmevan.doctor.ui.account.RegisterActivity;
import com.lanmevan.doctor.ui.consultation.MatterActivity;
import com.lanmevan.doctor.ui.cooperate.CooperativeDoctorActivity;
import com.lanmevan.doctor.ui.setting.CertProgressActivity;
import com.lanmevan.doctor.ui.setting.DoctorCenterActivity;
import com.lanmevan.doctor.ui.setting.UserDoctorInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/** The main tabs, their switching, unread prompts, the push bundle, the account and certificate dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    /**
     * The Robolectric application context, used to build start intents and to resolve the strings
     * the dialogs and toasts are compared with.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Looks up the embedded activity for tab i by its string key. This is null for a tab that has
     * not been created, which the check after opening straight on tab 3 relies on.
     */
    static Activity tab(MainTabActivity tabs, int i) {
        return tabs.getLocalActivityManager().getActivity(String.valueOf(i));
    }

    /**
     * Finds the i-th child of the bar and its tab_prompt view, so i must follow the bar's child
     * order. Only VISIBLE counts as a prompt; INVISIBLE and GONE both give false.
     */
    static boolean prompt(MainTabActivity tabs, int i) {
        ViewGroup bar = tabs.findViewById(R.id.tab_bar);
        return bar.getChildAt(i).findViewById(R.id.tab_prompt).getVisibility() == View.VISIBLE;
    }

    /**
     * A new account made through the stand-in's own API: an application (with a certificate if
     * asked), approved into a doctor if asked. Password 123456; returns its id.
     */
    static String account(String phone, boolean cert, boolean approve) {
        // Files an application with fixed name, department and title values and keeps the id the
        // API answers with.
        String id = application(phone, "测试医生", "dp101", "主治医师");
        // The certificate goes through the same API, with its image name built from the id; for
        // example, id 42 gives cert_42.png. The answer is ignored.
        if (cert) api("POST", "/applications/reg/" + id + "/cert", "{\"certImg\":\"cert_" + id + ".png\"}", null);
        // Approval is keyed by the phone, not by the returned id.
        if (approve) BackendServer.approve(phone);
        return id;
    }

    @Test
    public void tabsInOrderSwitchedByTheBarAndByIntent() {
        // A plain login lands on tab 0 and raises no dialog.
        MainTabActivity tabs = login("13800000001");
        assertEquals(0, tabs.getCurrentTab());
        assertEquals("", dialogText());
        // The expected activity class for each tab index, in bar order. Clicking child i must
        // switch to tab i, create that class and mark the child selected.
        Class<?>[] order = {IndexActivity.class, MatterActivity.class, CooperativeDoctorActivity.class,
                DoctorCenterActivity.class};
        ViewGroup bar = tabs.findViewById(R.id.tab_bar);
        // App.texts ends every text with a newline, so the four labels give four lines, each one
        // terminated.
        assertEquals("首页\n会诊\n消息\n我的\n", App.texts(bar));
        for (int i = 0; i < order.length; i++) {
            bar.getChildAt(i).performClick();
            assertEquals(i, tabs.getCurrentTab());
            assertEquals(order[i], tab(tabs, i).getClass());
            assertTrue(bar.getChildAt(i).isSelected());
        }

        // A fresh screen started for tab 3 creates that tab's activity, while tab 0 is not created
        // at all.
        MainTabActivity center = App.open(MainTabActivity.getStartIntent(app, 3));
        assertEquals(DoctorCenterActivity.class, tab(center, 3).getClass());
        assertNull(tab(center, 0));
    }

    @Test
    public void intentToTheOpenTabsSwitchesAndRefreshesTheMatters() {
        String phone = "13655050004";
        // The account has a certificate and is approved, so a consultation can name it as
        // approver.
        String id = account(phone, true, true);
        String[] other = session("13800000004");
        // Another doctor's session files the first consultation before the new doctor logs in, so
        // it is already there on the first load.
        api("POST", "/apply/consultation", "{\"topic\":\"第一次会诊\",\"approvalIds\":[\"" + id + "\"]}", other);
        login(phone);
        // The controller is kept so that later intents can be delivered to this same running
        // instance through newIntent.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.getStartIntent(app, 1)).setup();
        MainTabActivity tabs = controller.get();
        ListView matters = tab(tabs, 1).findViewById(R.id.pull_refresh_list);
        // The list loads asynchronously, so the check polls until the first topic shows.
        App.waitFor(() -> App.texts(matters).contains("第一次会诊"));

        // The second consultation is filed after the list has loaded, so it can only appear if the
        // screen fetches again.
        api("POST", "/apply/consultation", "{\"topic\":\"第二次会诊\",\"approvalIds\":[\"" + id + "\"]}", other);
        // A new intent for tab 3 switches the open screen without rebuilding it.
        controller.newIntent(MainTabActivity.getStartIntent(app, 3));
        assertEquals(3, tabs.getCurrentTab());
        // The three-argument start intent with true returns to tab 1, and the wait below shows
        // that the list was fetched again.
        controller.newIntent(MainTabActivity.getStartIntent(app, 1, true));
        assertEquals(1, tabs.getCurrentTab());
        App.waitFor(() -> App.texts(matters).contains("第二次会诊"));
    }

    @Test
    public void unreadPromptsOfChatMattersAndDoctorCircle() {
        String phone = "13655050001";
        // me[0] from the session array serves as this doctor's id in the requests below.
        account(phone, true, true);
        String[] me = session(phone), other = session("13800000004");
        // Before login, the doctor posts a sharing item, the other doctor comments on it, and the
        // author deletes it.
        String post = api("POST", "/summaries/sharing", "{\"content\":\"今日病例\"}", me).get("_id").getAsString();
        api("PUT", "/summaries/sharing/comment", "{\"sharingId\":\"" + post + "\",\"content\":\"赞同\",\"kind\":0}", other);
        api("DELETE", "/summaries/sharing?sharingId=" + post, null, me);
        // The consultation addressed to this doctor gives the matters tab something unread.
        api("POST", "/apply/consultation", "{\"topic\":\"请会诊\",\"approvalIds\":[\"" + me[0] + "\"]}", other);

        MainTabActivity tabs = login(phone);
        // Right after login, neither the matters prompt nor the messages prompt is shown, even
        // though data is waiting.
        assertFalse(prompt(tabs, 1));
        assertFalse(prompt(tabs, 2));
        // a chat message arrives: the messages tab is prompted before it is ever opened
        EMChatManager.getInstance().sendAs("doc_d04", EMMessage.createTxtSendMessage("你好", "doc" + me[0]));
        // The chat message alone raises the messages prompt, while the messages tab has never been
        // opened.
        App.waitFor(() -> prompt(tabs, 2));

        // The matters prompt appears only once tab 1 has been opened.
        tabs.setCurrentTab(1);
        App.waitFor(() -> prompt(tabs, 1));
        tabs.setCurrentTab(2);
        Activity messages = tab(tabs, 2);
        // The doctor circle entry inside the messages tab carries its own prompt, separate from
        // the bar.
        App.waitFor(() -> messages.findViewById(R.id.v_circle_prompt).getVisibility() == View.VISIBLE);
        ListView chats = messages.findViewById(R.id.lv_chat);
        App.waitFor(() -> App.texts(chats).contains("赵强"));
        // The bar prompt for messages stays on even after the tab is shown and the chat is listed.
        assertTrue(prompt(tabs, 2));
    }

    @Test
    public void disabledAccountAndAbnormalChatAreLoggedOut() {
        // This account is refused as disabled. The toast comes first, then the started tab screen
        // shows the disabled dialog.
        login("13800000005", "123456");
        App.waitFor(() -> app.getString(R.string.account_disabled).equals(App.lastToast()));
        MainTabActivity disabled = App.open(App.nextStarted());
        assertTrue(dialogText().contains(app.getString(R.string.account_disabled)));
        // Confirming the dialog starts login and finishes the tab screen.
        clickDialog(R.id.button1);
        assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        assertTrue(disabled.isFinishing());

        login("13800000001");
        assertTrue(UserManager.hasLogin());
        // Simulates the chat connection dropping with this error code; idling the main looper runs
        // the handling that was posted.
        EMChatManager.getInstance().simulateDisconnect(-1023);
        ShadowLooper.idleMainLooper();
        // The handling restarts the tab screen with the abnormal flag set. By the time the dialog
        // shows, the stored user has already been removed.
        Intent abnormal = App.nextStarted();
        assertTrue(abnormal.getBooleanExtra("abnormal", false));
        App.open(abnormal);
        assertTrue(dialogText().contains(app.getString(R.string.main_account_abnormal)));
        assertFalse(UserManager.isUserExist());
    }

    @Test
    public void pushBundleOpensItsTab() {
        login("13800000001");
        Bundle args = new Bundle();
        args.putString("type", "consultation");
        // The args bundle with type consultation is the form a push takes. The screen opened with
        // it starts another tab screen, and that one lands on tab 1.
        App.open(new Intent(app, MainTabActivity.class).putExtra("args", args));
        MainTabActivity tabs = App.open(App.nextStarted());
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(MatterActivity.class, tab(tabs, 1).getClass());
    }

    @Test
    public void uncertifiedApplicationIsAskedForItsCertificate() {
        String phone = "13655050002";
        // This application has neither a certificate nor approval.
        account(phone, false, false);
        MainTabActivity tabs = login(phone);
        assertTrue(dialogText().contains(app.getString(R.string.cert_not_complete)));
        // Confirming starts RegisterActivity with type 3 and leaves the tabs open underneath,
        // unlike the logout dialogs.
        clickDialog(R.id.button1);
        Intent register = App.nextStarted();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(3, register.getIntExtra("type", 0));
        assertFalse(tabs.isFinishing());

        // skipping the registration's last steps ("isHide") shows the tabs without asking
        App.open(new Intent(app, MainTabActivity.class).putExtra("isHide", true));
        // With isHide set, the same uncertified account gets no dialog.
        assertEquals("", dialogText());
    }

    @Test
    public void certificateStatusFromTheServerLeadsToLoginOrReapplication() {
        String phone = "13655050003";
        // The application has a certificate but is not approved, so login raises no dialog.
        account(phone, true, false);
        MainTabActivity tabs = login(phone);
        assertEquals("", dialogText());
        tabs.setCurrentTab(3);
        // The path to the certificate progress screen runs through the info row of tab 3 and then
        // the rl_cert row.
        tab(tabs, 3).findViewById(R.id.ll_info).performClick();
        UserDoctorInfoActivity info = App.open(App.nextStarted());
        info.findViewById(R.id.rl_cert).performClick();
        Intent progress = App.nextStarted();
        assertEquals(CertProgressActivity.class.getName(), progress.getComponent().getClassName());
        CertProgressActivity pending = App.open(progress);
        // Waits a fixed half second so the status request can answer. A pending application leaves
        // the progress screen open.
        long answered = System.currentTimeMillis() + 500;
        App.waitFor(() -> System.currentTimeMillis() > answered);
        assertFalse(pending.isFinishing());

        // After approval, a second progress screen finishes by itself and starts the tab screen
        // with status -1.
        BackendServer.approve(phone);
        CertProgressActivity approved = App.open(progress);
        App.waitFor(approved::isFinishing);
        Intent main = App.nextStarted();
        assertEquals(-1, main.getIntExtra("status", 0));
        // Status -1 shows the approved dialog. Confirming clears the stored user, starts login and
        // finishes the tabs.
        MainTabActivity again = App.open(main);
        assertTrue(dialogText().contains(app.getString(R.string.main_cert_approved)));
        clickDialog(R.id.button1);
        assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertFalse(UserManager.isUserExist());

        // a refused application (a status above 1) is sent to apply again
        MainTabActivity refused = App.open(new Intent(app, MainTabActivity.class).putExtra("status", 2));
        // Status 2 shows the refused dialog. Confirming starts registration with type 2 and
        // finishes the tabs.
        assertTrue(dialogText().contains(app.getString(R.string.main_cert_refused)));
        clickDialog(R.id.button1);
        assertEquals(2, App.nextStarted().getIntExtra("type", 0));
        assertTrue(refused.isFinishing());
    }
}
