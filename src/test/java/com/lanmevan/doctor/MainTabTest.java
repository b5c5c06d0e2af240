package com.lanmevan.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

/** J8: the main tabs, their switching, unread prompts, the push bundle, the account and certificate dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {

    static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
    private final Context app = RuntimeEnvironment.getApplication();

    /** Logs in on the login screen as the program does and opens the main tabs it starts. */
    static MainTabActivity login(String phone) {
        LoginActivity login = App.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_number)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        App.waitFor(login::isFinishing);
        return App.open(App.nextStarted());
    }

    static Activity tab(MainTabActivity tabs, int i) {
        return tabs.getLocalActivityManager().getActivity(String.valueOf(i));
    }

    static boolean prompt(MainTabActivity tabs, int i) {
        ViewGroup bar = tabs.findViewById(R.id.tab_bar);
        return bar.getChildAt(i).findViewById(R.id.tab_prompt).getVisibility() == View.VISIBLE;
    }

    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? App.texts(dialog.getWindow().getDecorView()) : "";
    }

    static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A new account made through the stand-in's own API: an application (with a certificate if
     * asked), approved into a doctor if asked. Password 123456; returns its id.
     */
    static String account(String phone, boolean cert, boolean approve) {
        http("POST", "/common/authcodes", "{\"phoneNum\":\"" + phone + "\"}", null);
        String id = http("POST", "/applications/reg", "{\"phoneNum\":\"" + phone + "\",\"authCode\":\""
                + BackendServer.lastAuthCode(phone) + "\",\"password\":\"" + MD5_123456
                + "\",\"name\":\"测试医生\",\"position\":\"主治医师\",\"departmentId\":\"dp101\"}", null)
                .getAsJsonObject().get("_id").getAsString();
        if (cert) http("POST", "/applications/reg/" + id + "/cert", "{\"certImg\":\"cert_" + id + ".png\"}", null);
        if (approve) BackendServer.approve(phone);
        return id;
    }

    /** A session on the stand-in's API for another doctor acting meanwhile: {id, token}. */
    static String[] session(String phone) {
        JsonObject acc = http("POST", "/sessions/logind", "{\"phoneNum\":\"" + phone + "\",\"password\":\""
                + MD5_123456 + "\"}", null).getAsJsonObject().getAsJsonObject("account");
        return new String[]{acc.get("_id").getAsString(), acc.get("sessionToken").getAsString()};
    }

    static JsonElement http(String verb, String path, String json, String[] session) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("doctor.host") + "/1" + path).openConnection();
            c.setRequestMethod(verb);
            if (session != null) {
                c.setRequestProperty("x-lanmevan-user-id", session[0]);
                c.setRequestProperty("x-lanmevan-session-token", session[1]);
            }
            if (json != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            assertEquals(path, 200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tabsInOrderSwitchedByTheBarAndByIntent() {
        MainTabActivity tabs = login("13800000001");
        assertEquals(0, tabs.getCurrentTab());
        assertEquals("", dialogText());
        Class<?>[] order = {IndexActivity.class, MatterActivity.class, CooperativeDoctorActivity.class,
                DoctorCenterActivity.class};
        ViewGroup bar = tabs.findViewById(R.id.tab_bar);
        assertEquals("首页\n会诊\n消息\n我的\n", App.texts(bar));
        for (int i = 0; i < order.length; i++) {
            bar.getChildAt(i).performClick();
            assertEquals(i, tabs.getCurrentTab());
            assertEquals(order[i], tab(tabs, i).getClass());
            assertTrue(bar.getChildAt(i).isSelected());
        }

        MainTabActivity center = App.open(MainTabActivity.getStartIntent(app, 3));
        assertEquals(DoctorCenterActivity.class, tab(center, 3).getClass());
        assertNull(tab(center, 0));
    }

    @Test
    public void intentToTheOpenTabsSwitchesAndRefreshesTheMatters() {
        String phone = "13655050004";
        String id = account(phone, true, true);
        String[] other = session("13800000004");
        http("POST", "/apply/consultation", "{\"topic\":\"第一次会诊\",\"approvalIds\":[\"" + id + "\"]}", other);
        login(phone);
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                MainTabActivity.getStartIntent(app, 1)).setup();
        MainTabActivity tabs = controller.get();
        ListView matters = tab(tabs, 1).findViewById(R.id.pull_refresh_list);
        App.waitFor(() -> App.texts(matters).contains("第一次会诊"));

        http("POST", "/apply/consultation", "{\"topic\":\"第二次会诊\",\"approvalIds\":[\"" + id + "\"]}", other);
        controller.newIntent(MainTabActivity.getStartIntent(app, 3));
        assertEquals(3, tabs.getCurrentTab());
        controller.newIntent(MainTabActivity.getStartIntent(app, 1, true));
        assertEquals(1, tabs.getCurrentTab());
        App.waitFor(() -> App.texts(matters).contains("第二次会诊"));
    }

    @Test
    public void unreadPromptsOfChatMattersAndDoctorCircle() {
        String phone = "13655050001";
        account(phone, true, true);
        String[] me = session(phone), other = session("13800000004");
        String post = http("POST", "/summaries/sharing", "{\"content\":\"今日病例\"}", me)
                .getAsJsonObject().get("_id").getAsString();
        http("PUT", "/summaries/sharing/comment", "{\"sharingId\":\"" + post + "\",\"content\":\"赞同\",\"kind\":0}", other);
        http("DELETE", "/summaries/sharing?sharingId=" + post, null, me);
        http("POST", "/apply/consultation", "{\"topic\":\"请会诊\",\"approvalIds\":[\"" + me[0] + "\"]}", other);

        MainTabActivity tabs = login(phone);
        assertFalse(prompt(tabs, 1));
        assertFalse(prompt(tabs, 2));
        // a chat message arrives: the messages tab is prompted before it is ever opened
        EMChatManager.getInstance().sendAs("doc_d04", EMMessage.createTxtSendMessage("你好", "doc" + me[0]));
        App.waitFor(() -> prompt(tabs, 2));

        tabs.setCurrentTab(1);
        App.waitFor(() -> prompt(tabs, 1));
        tabs.setCurrentTab(2);
        Activity messages = tab(tabs, 2);
        App.waitFor(() -> messages.findViewById(R.id.v_circle_prompt).getVisibility() == View.VISIBLE);
        ListView chats = messages.findViewById(R.id.lv_chat);
        App.waitFor(() -> App.texts(chats).contains("赵强"));
        assertTrue(prompt(tabs, 2));
    }

    @Test
    public void disabledAccountAndAbnormalChatAreLoggedOut() {
        LoginActivity login = App.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_number)).setText("13800000005");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        App.waitFor(() -> app.getString(R.string.account_disabled).equals(App.lastToast()));
        MainTabActivity disabled = App.open(App.nextStarted());
        assertTrue(dialogText().contains(app.getString(R.string.account_disabled)));
        clickDialog(R.id.button1);
        assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        assertTrue(disabled.isFinishing());

        login("13800000001");
        assertTrue(UserManager.hasLogin());
        EMChatManager.getInstance().simulateDisconnect(-1023);
        ShadowLooper.idleMainLooper();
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
        App.open(new Intent(app, MainTabActivity.class).putExtra("args", args));
        MainTabActivity tabs = App.open(App.nextStarted());
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(MatterActivity.class, tab(tabs, 1).getClass());
    }

    @Test
    public void uncertifiedApplicationIsAskedForItsCertificate() {
        String phone = "13655050002";
        account(phone, false, false);
        MainTabActivity tabs = login(phone);
        assertTrue(dialogText().contains(app.getString(R.string.cert_not_complete)));
        clickDialog(R.id.button1);
        Intent register = App.nextStarted();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(3, register.getIntExtra("type", 0));
        assertFalse(tabs.isFinishing());

        // skipping the registration's last steps ("isHide") shows the tabs without asking
        App.open(new Intent(app, MainTabActivity.class).putExtra("isHide", true));
        assertEquals("", dialogText());
    }

    @Test
    public void certificateStatusFromTheServerLeadsToLoginOrReapplication() {
        String phone = "13655050003";
        account(phone, true, false);
        MainTabActivity tabs = login(phone);
        assertEquals("", dialogText());
        tabs.setCurrentTab(3);
        tab(tabs, 3).findViewById(R.id.ll_info).performClick();
        UserDoctorInfoActivity info = App.open(App.nextStarted());
        info.findViewById(R.id.rl_cert).performClick();
        Intent progress = App.nextStarted();
        assertEquals(CertProgressActivity.class.getName(), progress.getComponent().getClassName());
        CertProgressActivity pending = App.open(progress);
        long answered = System.currentTimeMillis() + 500;
        App.waitFor(() -> System.currentTimeMillis() > answered);
        assertFalse(pending.isFinishing());

        BackendServer.approve(phone);
        CertProgressActivity approved = App.open(progress);
        App.waitFor(approved::isFinishing);
        Intent main = App.nextStarted();
        assertEquals(-1, main.getIntExtra("status", 0));
        MainTabActivity again = App.open(main);
        assertTrue(dialogText().contains(app.getString(R.string.main_cert_approved)));
        clickDialog(R.id.button1);
        assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertFalse(UserManager.isUserExist());

        // a refused application (a status above 1) is sent to apply again
        MainTabActivity refused = App.open(new Intent(app, MainTabActivity.class).putExtra("status", 2));
        assertTrue(dialogText().contains(app.getString(R.string.main_cert_refused)));
        clickDialog(R.id.button1);
        assertEquals(2, App.nextStarted().getIntExtra("type", 0));
        assertTrue(refused.isFinishing());
    }
}
