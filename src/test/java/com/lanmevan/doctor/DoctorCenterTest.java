/*
 * Robolectric tests that drive the doctor centre, which is tab 3 of the main tab screen, along
 * with the settings, profile, privacy, password and about screens reached from it. Each test logs
 * in through App.login and clicks views by id. It then checks where each click leads by the class
 * name of the intent it started. A child screen's result is handed to its caller by the test
 * itself with receiveResult, matched by the intent that opened it. Server-backed steps are awaited
 * with App.waitFor. Some tests create their own account with MainTabTest.account and log in again
 * at the end to read back what the server kept.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.text;
import static com.lanmevan.doctor.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.account.LoginActivity;
import com.lanmevan.doctor.ui.doctorcircle.PersonalHomePageActivity;
import com.lanmevan.doctor.ui.emr.MyEmrListActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.ui.setting.AboutUsActivity;
import com.lanmevan.doctor.ui.setting.ChangeMail;
import com.lanmevan.doctor.ui.setting.ChangePasswordActivity;
import com.lanmevan.doctor.ui.setting.DoctorCenterActivity;
import com.lanmevan.doctor.ui.setting.PrivacyActivity;
import com.lanmevan.doctor.ui.setting.SettingActivity;
import com.lanmevan.doctor.ui.setting.UserDoctorInfoActivity;
import com.lanmevan.doctor.ui.wallet.MyWalletActivity;
import com.lanmevan.doctor.view.cropimage.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** The doctor centre, its settings, the profile editors and the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class DoctorCenterTest {

    /**
     * Application context, used to resolve the expected toast texts from string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Selects tab 3 first and then casts that tab's activity. If tab 3 ever hosts another screen,
     * the cast throws ClassCastException.
     */
    private static DoctorCenterActivity center(MainTabActivity tabs) {
        tabs.setCurrentTab(3);
        return (DoctorCenterActivity) MainTabTest.tab(tabs, 3);
    }

    /**
     * Returns the intent that the click just started, so a caller can assert on its target screen
     * in one line.
     */
    private static Intent click(Activity activity, int id) {
        App.click(activity, id);
        return App.nextStarted();
    }

    /** The editor saves with its right button; its result goes back to the profile screen. */
    private static void save(UserDoctorInfoActivity info, Intent editor, String text) {
        Activity screen = App.open(editor);
        // An editor intent that carries a "mail" extra gets its text in the mail field. Every
        // other editor intent, here the specialty and description ones, gets its text in the intro
        // field.
        type(screen, editor.hasExtra("mail") ? R.id.et_mail : R.id.et_specialize_intro, text);
        screen.findViewById(R.id.base_right_btn).performClick();
        // Waits until the editor has finished, because the save completes through a server call
        // rather than on the click.
        App.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Returning RESULT_OK with no data to the profile screen is what makes it show the new
        // value that later asserts read.
        shadowOf(info).receiveResult(editor, Activity.RESULT_OK, null);
    }

    @Test
    public void centreShowsTheDoctorAndOpensItsScreens() {
        // Seeded account: the header's combined texts must contain the doctor's name, hospital,
        // department and title. On failure the assertion message is the whole header text.
        DoctorCenterActivity center = center(App.login("13800000001"));
        String header = App.texts(center.getWindow().getDecorView());
        assertTrue(header, header.contains("张明") && header.contains("北京仁和医院") && header.contains("心内科")
                && header.contains("主任医师"));
        // Each centre entry is checked only by the class of the activity its click starts. Nothing
        // is opened.
        assertEquals(UserDoctorInfoActivity.class.getName(), click(center, R.id.ll_info).getComponent().getClassName());
        assertEquals(MyEmrListActivity.class.getName(), click(center, R.id.emr_layout).getComponent().getClassName());
        Intent posts = click(center, R.id.doctor_circle_layout);
        assertEquals(PersonalHomePageActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals(MyWalletActivity.class.getName(), click(center, R.id.my_wallet_layout).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(center, R.id.setting_layout).getComponent().getClassName());
    }

    @Test
    public void settingsOpenTheirScreensAndLogOut() {
        MainTabActivity tabs = App.login("13800000001");
        DoctorCenterActivity center = center(tabs);
        // The settings intent is kept because receiveResult further down must be given the same
        // request intent.
        Intent settings = click(center, R.id.setting_layout);
        SettingActivity setting = App.open(settings);
        assertEquals(PrivacyActivity.class.getName(), click(setting, R.id.rl_privacy).getComponent().getClassName());
        assertEquals(ChangePasswordActivity.class.getName(), click(setting, R.id.rl_change_pwd).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), click(setting, R.id.rl_about_us).getComponent().getClassName());

        // Logout asks for confirmation first. Clicking button1 confirms it, after which the
        // settings screen finishes with RESULT_OK.
        setting.findViewById(R.id.bt_logout).performClick();
        App.clickDialog(R.id.button1);
        assertTrue(setting.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        // The centre reacts to the OK result from settings by starting the login screen, finishing
        // the whole tab screen and clearing the stored user.
        shadowOf(center).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(LoginActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        assertTrue(tabs.isFinishing());
        assertFalse(UserManager.isUserExist());
    }

    @Test
    public void profileEditsReachTheServerAndTheScreens() throws Exception {
        String phone = "13655050021";
        // A fresh phone number, so edits that the server keeps do not leak into the seeded
        // accounts used by other tests.
        MainTabTest.account(phone, true, true);
        DoctorCenterActivity center = center(App.login(phone));
        ImageView avatar = center.findViewById(R.id.iv_avatar);
        // Kept for an identity comparison at the end. The header counts as refreshed once its
        // drawable is a different object.
        Drawable before = avatar.getDrawable();
        UserDoctorInfoActivity info = App.open(click(center, R.id.ll_info));

        Intent specialty = click(info, R.id.rl_specialty);
        // The default passed here is true, so a missing extra would fail just like an explicit
        // true.
        assertFalse(specialty.getBooleanExtra("isIntro", true));
        save(info, specialty, "心律失常");
        assertEquals(app.getString(R.string.change_specialize_success), App.lastToast());
        assertEquals("心律失常", text(info, R.id.tv_specialty));
        save(info, click(info, R.id.rl_description), "从事心内科十年。");
        assertEquals(app.getString(R.string.change_intro_success), App.lastToast());
        assertEquals("从事心内科十年。", text(info, R.id.tv_description));

        Intent mail = click(info, R.id.rl_email);
        ChangeMail mailScreen = App.open(mail);
        // A mail without '@' is refused on save with the format-error toast. The later save opens
        // a new editor from the same intent.
        type(mailScreen, R.id.et_mail, "doctor.hospital.com");
        mailScreen.findViewById(R.id.base_right_btn).performClick();
        assertEquals(app.getString(R.string.email_format_error), App.lastToast());
        save(info, mail, "doctor@hospital.cn");
        assertEquals("doctor@hospital.cn", text(info, R.id.tv_email));

        // the avatar: a photo from the album, cropped, uploaded, saved; the centre's header follows
        File photo = new File(app.getCacheDir(), "album.png");
        // Writes a real 300x200 PNG into the cache dir, so the crop screen has an image it can
        // decode.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        info.findViewById(R.id.rl_avatar).performClick();
        // Item 1 of the avatar chooser is the album option. The next line proves this by checking
        // for ACTION_PICK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = App.nextStarted();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Returns the file's Uri as the picked photo. The profile answers by starting the crop
        // screen.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = App.nextStarted();
        CropImageActivity cropper = App.open(crop);
        cropper.findViewById(R.id.base_right_btn).performClick();
        // The cropper's own result intent is handed back unchanged. The profile uploads from it
        // and then saves the avatar.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        App.waitFor(() -> app.getString(R.string.change_avatar_success).equals(App.lastToast()));
        // After the upload the stored avatar refers to a server path containing "/files/".
        assertTrue(UserManager.getCurrentUser().getAvatar().contains("/files/"));
        App.waitFor(() -> avatar.getDrawable() != before);

        // what the server keeps comes back at the next login
        App.login(phone);
        assertEquals("心律失常", UserManager.getCurrentUser().getSpecialize());
        assertEquals("从事心内科十年。", UserManager.getCurrentUser().getDoctorIntro());
        assertEquals("doctor@hospital.cn", UserManager.getCurrentUser().getMail());
        assertTrue(UserManager.getCurrentUser().getAvatar().contains("/files/"));
    }

    @Test
    public void uncertifiedDoctorIsSentToUploadTheCertificate() {
        String phone = "13655050024";
        // Both flags false gives an uncertified account. Its login shows a dialog that button2
        // dismisses.
        MainTabTest.account(phone, false, false);
        MainTabActivity tabs = App.login(phone);
        App.clickDialog(R.id.button2);
        DoctorCenterActivity center = center(tabs);
        // The wallet refuses an uncertified doctor with a certification-incomplete dialog instead
        // of opening.
        center.findViewById(R.id.my_wallet_layout).performClick();
        assertTrue(App.dialogText().contains(app.getString(R.string.cert_not_complete)));
        App.clickDialog(R.id.button2);

        Intent profile = click(center, R.id.ll_info);
        UserDoctorInfoActivity info = App.open(profile);
        info.findViewById(R.id.rl_specialty).performClick();
        assertTrue(App.dialogText().contains(app.getString(R.string.cert_title_pic_empty)));
        App.clickDialog(R.id.button2);
        // Tapping the certificate row finishes the profile. Its result code is passed on as-is,
        // and the centre then starts a screen with type 3 and finishes the tabs.
        info.findViewById(R.id.rl_cert).performClick();
        assertTrue(info.isFinishing());
        shadowOf(center).receiveResult(profile, shadowOf(info).getResultCode(), null);
        // Default 0 makes a missing extra fail.
        assertEquals(3, App.nextStarted().getIntExtra("type", 0));
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void privacySwitchesAndTheirRefresh() {
        String phone = "13655050022";
        MainTabTest.account(phone, true, true);
        App.login(phone);
        PrivacyActivity privacy = App.open(PrivacyActivity.class);
        ImageView call = privacy.findViewById(R.id.call_status);
        // The call switch starts on, and the recommend row is hidden because this doctor is not a
        // specialist.
        assertEquals(R.drawable.ios7_switch_on, shadowOf(call.getDrawable()).getCreatedFromResId());
        assertFalse(privacy.findViewById(R.id.recommend_layout).isShown());
        call.performClick();
        // The switch's state reaches UserManager only after a server round trip, hence the wait.
        App.waitFor(() -> !UserManager.isCstCalled());
        assertEquals(R.drawable.ios7_switch_off, shadowOf(call.getDrawable()).getCreatedFromResId());
        // Runs pending main-thread tasks so the first switch has settled before the second one is
        // tapped.
        ShadowLooper.idleMainLooper();
        privacy.findViewById(R.id.allow_call_status).performClick();
        App.waitFor(UserManager::isCustomerCalled);

        // a doctor-info push makes the doctor a specialist; the screen shows the recommend switch
        UserManager.getCurrentUser().setIsSpecialist(true);
        // The broadcast makes the open screen re-read the current user. It then shows the
        // recommend switch because the user is now a specialist.
        PrivacyActivity.sendBroadCast(app);
        ShadowLooper.idleMainLooper();
        assertTrue(privacy.findViewById(R.id.recommend_layout).isShown());

        // The next login reads both call flags back from the server.
        App.login(phone);
        assertFalse(UserManager.isCstCalled());
        assertTrue(UserManager.isCustomerCalled());
    }

    @Test
    public void changePasswordRulesThenTheChange() {
        String phone = "13655050023";
        MainTabTest.account(phone, true, true);
        App.login(phone);
        ChangePasswordActivity screen = App.open(ChangePasswordActivity.class);
        // Each row holds old password, new password, confirm and the expected string resource
        // name. The rows show several failing cases: a 5-character old password, a 17-character
        // new one, and an underscore in either are each refused with reset_pwd_format. A confirm
        // that differs ("abc124") gives register_pwd_different.
        String[][] cases = {
                {"12345", "abc123", "abc123", "reset_pwd_format"},
                {"123456", "abc1234567890abcd", "abc1234567890abcd", "reset_pwd_format"},
                {"123456", "abc_123", "abc_123", "reset_pwd_format"},
                {"1234_6", "abc123", "abc123", "reset_pwd_format"},
                {"123456", "abc123", "abc124", "register_pwd_different"},
        };
        for (String[] c : cases) {
            type(screen, R.id.et_old_pwd, c[0]);
            type(screen, R.id.et_pwd, c[1]);
            type(screen, R.id.et_pwd_confirm, c[2]);
            screen.findViewById(R.id.confirm_btn).performClick();
            ShadowLooper.idleMainLooper();
            // The expected text is looked up by resource name. The assertion message names the
            // failing old/new pair.
            assertEquals(c[0] + "/" + c[1], app.getString(app.getResources().getIdentifier(c[3], "string",
                    app.getPackageName())), App.lastToast());
        }
        // The new-password field still holds "abc123" from the last case, and the confirm is set
        // to match it. Only the old password is wrong, so the server's message is shown and the
        // screen stays open.
        type(screen, R.id.et_old_pwd, "654321");
        type(screen, R.id.et_pwd_confirm, "abc123");
        screen.findViewById(R.id.confirm_btn).performClick();
        App.waitFor(() -> "原密码错误".equals(App.lastToast()));
        assertFalse(screen.isFinishing());
        ShadowLooper.idleMainLooper();
        // With the right old password the change succeeds and the screen finishes.
        type(screen, R.id.et_old_pwd, "123456");
        screen.findViewById(R.id.confirm_btn).performClick();
        App.waitFor(screen::isFinishing);
        assertEquals(app.getString(R.string.change_pwd_success), App.lastToast());

        // Logging in with the new password proves the server took the change.
        LoginActivity login = App.login(phone, "abc123");
        App.waitFor(login::isFinishing);
        assertTrue(UserManager.hasLogin());
    }

    @Test
    public void aboutUsShowsTheServicePageAndTheContactDialog() {
        AboutUsActivity about = App.open(AboutUsActivity.class);
        assertTrue(text(about, R.id.version).contains("1.5.1"));
        Intent service = click(about, R.id.service_item);
        assertEquals(WebViewActivity.class.getName(), service.getComponent().getClassName());
        // The service page URL is the host from the "doctor.host" system property followed by the
        // licence path.
        assertEquals(System.getProperty("doctor.host") + "/comm/marketing/specdoc_licence", service.getStringExtra("url"));
        about.findViewById(R.id.contact_us).performClick();
        // Confirming the contact dialog starts ACTION_CALL with the number shown, as a tel: URI.
        assertTrue(App.dialogText().contains("010-55550123"));
        App.clickDialog(R.id.button1);
        Intent call = App.nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:010-55550123", call.getDataString());
    }
}
