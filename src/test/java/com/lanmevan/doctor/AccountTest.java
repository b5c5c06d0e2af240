/*
 * Exercises the account flows through real activities under Robolectric, driving them with App's
 * helpers and checking the outcomes against BackendServer and local storage. The tests cover login
 * results for different account states, the user kept across a restart, and the forgotten-password
 * reset with its input checks. Work that finishes in the background is awaited with App.waitFor
 * rather than assumed done after a click.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.login;
import static com.lanmevan.doctor.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** Login, forgotten password, the user kept between starts. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Class name of the next activity the app asked to start, or null when there is none.
     */
    private static String started() {
        Intent next = App.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = login("13800000003", "654321");
        // The expected text comes from the backend's reply, not from a string resource.
        App.waitFor(() -> "手机号或密码错误".equals(App.lastToast()));
        assertEquals(1, ShadowToast.shownToastCount());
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
        // The chat user name is the user id with a doc_ prefix.
        assertEquals("doc_d01", ReflectionHelpers.getField(EMChatManager.getInstance(), "currentUser"));
        // Waits until getSendRegId turns true after the background login work.
        App.waitFor(() -> SharedPreferencesManager.getInstance().getSendRegId());

        // a new process finds the user and the payment accounts the login stored
        RuntimeEnvironment.getApplication().onCreate();
        // Re-running onCreate stands for a fresh process: the chat session is gone while stored
        // data remains.
        assertNull(ReflectionHelpers.getField(EMChatManager.getInstance(), "currentUser"));
        App.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Advances the main looper three seconds so the launch screen's delayed work runs before
        // the check.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainTabActivity.class.getName(), started());
        assertEquals("d01", UserManager.getUserId());
        // These accounts come from local storage written during the earlier login.
        assertEquals("6222020200001234567", DBInstance.getInstance().getUnionPay().getBankCardNum());
        assertEquals("zhangming@example.com", DBInstance.getInstance().getAlipay().getAlipayNum());
    }

    @Test
    public void failedChatLoginResetsTheChatPasswordSoTheNextLoginWorks() throws Exception {
        String phone = newApplication("13700000063");
        String id = BackendServer.approve(phone);
        // the chat server holds another password for this doctor than the backend
        EMChatManager.getInstance().resetPasswordOnServer("doc" + id, "out-of-step");
        // The backend accepts the password, but the chat login then fails, so the screen stays
        // open with the login_failed toast.
        LoginActivity login = login(phone, "123456");
        App.waitFor(() -> app.getString(R.string.login_failed).equals(App.lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.hasLogin());
        String md5 = "e10adc3949ba59abbe56e057f20f883e";
        // Polls the backend's login endpoint with the value in md5 until the reply contains it,
        // and only then retries.
        App.waitFor(() -> App.http("POST", "/1/sessions/logind", "{\"phoneNum\":\"" + phone + "\",\"password\":\"" + md5 + "\"}", null).contains(md5));
        // A second tap on the same screen now completes the login.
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
        // A pending applicant gets a current user, but hasLogin stays false and no chat user is
        // set.
        assertFalse(UserManager.hasLogin());
        assertNull(ReflectionHelpers.getField(EMChatManager.getInstance(), "currentUser"));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        String phone = newApplication("13700000061");
        LoginActivity login = App.open(LoginActivity.class);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // Opens the activity that the click asked to start.
        ForgetPasswordActivity forget = App.open(App.nextStarted());
        type(forget, R.id.et_number, phone);
        forget.findViewById(R.id.tv_get_code).performClick();
        // The auth code is read from the backend once the app has requested it.
        App.waitFor(() -> BackendServer.lastAuthCode(phone) != null);
        type(forget, R.id.et_code, BackendServer.lastAuthCode(phone));
        // Runs pending main-thread work after typing, before the next click.
        ShadowLooper.idleMainLooper();
        forget.findViewById(R.id.next_btn).performClick();
        App.waitFor(forget::isFinishing);

        Intent next = App.nextStarted();
        // The reset screen receives the verified number in the "number" extra.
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
        // A seven-digit number is refused at once, with no wait for the backend.
        type(forget, R.id.et_number, "1380000");
        forget.findViewById(R.id.tv_get_code).performClick();
        assertEquals(app.getString(R.string.phone_format_wrong), App.lastToast());
        ShadowLooper.idleMainLooper();
        type(forget, R.id.et_number, phone);
        forget.findViewById(R.id.tv_get_code).performClick();
        App.waitFor(() -> BackendServer.lastAuthCode(phone) != null);
        // Picks a code that is certain to differ from the real one.
        String wrong = BackendServer.lastAuthCode(phone).equals("000000") ? "111111" : "000000";
        type(forget, R.id.et_code, wrong);
        ShadowLooper.idleMainLooper();
        forget.findViewById(R.id.next_btn).performClick();
        App.waitFor(() -> "验证码错误".equals(App.lastToast()));
        assertFalse(forget.isFinishing());

        // Opened directly, without having passed the code check.
        ResetPwdActivity reset = App.open(ResetPwdActivity.getStartIntent(app, phone));
        // Confirm starts disabled while both fields are empty.
        assertFalse(reset.findViewById(R.id.confirm_btn).isEnabled());
        // The cases are five characters, seventeen characters, a hyphen, and two different
        // passwords; each must show the string it names.
        String[][] cases = {{"abc12", "abc12", "reset_pwd_format"}, {"abc12345678901234", "abc12345678901234", "reset_pwd_format"},
                {"abc-123", "abc-123", "reset_pwd_format"}, {"abc123", "abc124", "register_pwd_different"}};
        for (String[] c : cases) {
            type(reset, R.id.et_pwd, c[0]);
            type(reset, R.id.et_pwd_confirm, c[1]);
            ShadowLooper.idleMainLooper();
            reset.findViewById(R.id.confirm_btn).performClick();
            // c[0] names the failing case in the assertion message.
            assertEquals(c[0], app.getString(app.getResources().getIdentifier(c[2], "string", app.getPackageName())), App.lastToast());
        }
        // without a checked code the server refuses the reset and its message is shown
        type(reset, R.id.et_pwd_confirm, "abc123");
        ShadowLooper.idleMainLooper();
        // et_pwd still holds abc123 from the last case, so the two fields now match and pass the
        // local checks.
        reset.findViewById(R.id.confirm_btn).performClick();
        App.waitFor(() -> "请先验证手机号".equals(App.lastToast()));
        assertFalse(reset.isFinishing());
    }

    /** A pending application for this number, made through the stand-in's own API (its data only). */
    static String newApplication(String phone) {
        // The name, id and title are fixed; only the phone varies between callers.
        App.application(phone, "测试", "dp101", "主治医师");
        return phone;
    }
}
