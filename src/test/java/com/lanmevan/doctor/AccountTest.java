package com.lanmevan.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.lanmevan.doctor.db.DBInstance;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.account.ForgetPasswordActivity;
import com.lanmevan.doctor.ui.account.LoginActivity;
import com.lanmevan.doctor.ui.account.ResetPwdActivity;
import com.lanmevan.doctor.util.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** J3 login, J6 forgotten password, J45 the user kept between starts. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static LoginActivity login(String phone, String pwd) {
        LoginActivity login = App.open(LoginActivity.class);
        type(login, R.id.et_number, phone);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.bt_login).performClick();
        return login;
    }

    private static String started() {
        Intent next = App.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = login("13800000003", "654321");
        App.waitFor(() -> "手机号或密码错误".equals(App.lastToast()));
        assertFalse(login.isFinishing());
        assertNull(UserManager.getCurrentUser());
    }

    @Test
    public void approvedDoctorLogsInToChatReachesMainTabsAndIsKeptForTheNextStart() {
        LoginActivity login = login("13800000001", "123456");
        App.waitFor(login::isFinishing);
        assertEquals(MainTabActivity.class.getName(), started());
        assertTrue(UserManager.hasLogin());
        assertEquals("d01", UserManager.getUserId());
        assertEquals("doc_d01", ReflectionHelpers.getField(EMChatManager.getInstance(), "currentUser"));
        App.waitFor(() -> SharedPreferencesManager.getInstance().getSendRegId());

        // J45: a new process finds the user and the payment accounts the login stored
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(ReflectionHelpers.getField(EMChatManager.getInstance(), "currentUser"));
        App.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainTabActivity.class.getName(), started());
        assertEquals("d01", UserManager.getUserId());
        assertEquals("6222020200001234567", DBInstance.getInstance().getUnionPay().getBankCardNum());
        assertEquals("zhangming@example.com", DBInstance.getInstance().getAlipay().getAlipayNum());
    }

    @Test
    public void failedChatLoginResetsTheChatPasswordSoTheNextLoginWorks() throws Exception {
        String phone = newApplication("13700000063");
        String id = BackendServer.approve(phone);
        // the chat server holds another password for this doctor than the backend
        EMChatManager.getInstance().resetPasswordOnServer("doc" + id, "out-of-step");
        LoginActivity login = login(phone, "123456");
        App.waitFor(() -> app.getString(R.string.login_failed).equals(App.lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.hasLogin());
        String md5 = "e10adc3949ba59abbe56e057f20f883e";
        App.waitFor(() -> call("/sessions/logind", "{\"phoneNum\":\"" + phone + "\",\"password\":\"" + md5 + "\"}").contains(md5));
        login.findViewById(R.id.bt_login).performClick();
        App.waitFor(login::isFinishing);
        assertEquals(MainTabActivity.class.getName(), started());
        assertEquals(id, UserManager.getUserId());
    }

    @Test
    public void pendingApplicationReachesMainTabsWithoutChat() {
        LoginActivity login = login("13800000009", "123456");
        App.waitFor(login::isFinishing);
        assertEquals(MainTabActivity.class.getName(), started());
        assertEquals("a01", UserManager.getCurrentUser().getId());
        assertFalse(UserManager.hasLogin());
        assertNull(ReflectionHelpers.getField(EMChatManager.getInstance(), "currentUser"));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        String phone = newApplication("13700000061");
        LoginActivity login = App.open(LoginActivity.class);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPasswordActivity forget = App.open(App.nextStarted());
        type(forget, R.id.et_number, phone);
        forget.findViewById(R.id.tv_get_code).performClick();
        App.waitFor(() -> BackendServer.lastAuthCode(phone) != null);
        type(forget, R.id.et_code, BackendServer.lastAuthCode(phone));
        ShadowLooper.idleMainLooper();
        forget.findViewById(R.id.next_btn).performClick();
        App.waitFor(forget::isFinishing);

        Intent next = App.nextStarted();
        assertEquals(phone, next.getStringExtra("number"));
        ResetPwdActivity reset = App.open(next);
        type(reset, R.id.et_pwd, "newPwd88");
        type(reset, R.id.et_pwd_confirm, "newPwd88");
        reset.findViewById(R.id.confirm_btn).performClick();
        App.waitFor(reset::isFinishing);
        assertEquals(app.getString(R.string.reset_pwd_success), App.lastToast());
        assertEquals(LoginActivity.class.getName(), started());

        LoginActivity again = login(phone, "newPwd88");
        App.waitFor(again::isFinishing);
        assertEquals(MainTabActivity.class.getName(), started());
    }

    @Test
    public void forgottenPasswordChecksCodeAndNewPasswordRules() {
        String phone = "13700000062";
        ForgetPasswordActivity forget = App.open(ForgetPasswordActivity.class);
        type(forget, R.id.et_number, "1380000");
        forget.findViewById(R.id.tv_get_code).performClick();
        assertEquals(app.getString(R.string.phone_format_wrong), App.lastToast());
        ShadowLooper.idleMainLooper();
        type(forget, R.id.et_number, phone);
        forget.findViewById(R.id.tv_get_code).performClick();
        App.waitFor(() -> BackendServer.lastAuthCode(phone) != null);
        String wrong = BackendServer.lastAuthCode(phone).equals("000000") ? "111111" : "000000";
        type(forget, R.id.et_code, wrong);
        ShadowLooper.idleMainLooper();
        forget.findViewById(R.id.next_btn).performClick();
        App.waitFor(() -> "验证码错误".equals(App.lastToast()));
        assertFalse(forget.isFinishing());

        ResetPwdActivity reset = App.open(ResetPwdActivity.getStartIntent(app, phone));
        assertFalse(reset.findViewById(R.id.confirm_btn).isEnabled());
        String[][] cases = {{"abc12", "abc12", "reset_pwd_format"}, {"abc12345678901234", "abc12345678901234", "reset_pwd_format"},
                {"abc-123", "abc-123", "reset_pwd_format"}, {"abc123", "abc124", "register_pwd_different"}};
        for (String[] c : cases) {
            type(reset, R.id.et_pwd, c[0]);
            type(reset, R.id.et_pwd_confirm, c[1]);
            ShadowLooper.idleMainLooper();
            reset.findViewById(R.id.confirm_btn).performClick();
            assertEquals(c[0], app.getString(app.getResources().getIdentifier(c[2], "string", app.getPackageName())), App.lastToast());
        }
        // without a checked code the server refuses the reset and its message is shown
        type(reset, R.id.et_pwd_confirm, "abc123");
        ShadowLooper.idleMainLooper();
        reset.findViewById(R.id.confirm_btn).performClick();
        App.waitFor(() -> "请先验证手机号".equals(App.lastToast()));
        assertFalse(reset.isFinishing());
    }

    /** A pending application for this number, made through the stand-in's own API (its data only). */
    static String newApplication(String phone) {
        call("/common/authcodes", "{\"phoneNum\":\"" + phone + "\"}");
        call("/applications/reg", "{\"phoneNum\":\"" + phone + "\",\"authCode\":\"" + BackendServer.lastAuthCode(phone)
                + "\",\"password\":\"e10adc3949ba59abbe56e057f20f883e\",\"name\":\"测试\",\"position\":\"主治医师\",\"departmentId\":\"dp101\"}");
        return phone;
    }

    /** POSTs to the stand-in's API and returns its answer. */
    private static String call(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("doctor.host") + "/1" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
