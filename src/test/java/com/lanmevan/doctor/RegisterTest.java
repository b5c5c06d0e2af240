/*
 * Tests registration and hospital choosing under Robolectric, against BackendServer and the
 * helpers statically imported from App. RegisterActivity shows one stage at a time, ll_code,
 * ll_pwd, ll_info and ll_pic, and the tests check each stage's input checks and the step to the
 * next. Child screens are started for a result. The tests answer them with pickFromAlbum or by
 * working the child screen, then pass the result back with returnResult. served downloads uploaded
 * files so their bytes can be compared with the local files. GuangzhouGeocoder stands in for the
 * device geocoder so the location-based hospital list can resolve a province. The last test
 * reopens registration from the main tabs' refused-certificate dialog.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.lanmevan.doctor.bean.Hospital;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.ui.ChooseHospitalDepartmentActivity;
import com.lanmevan.doctor.view.PullToRefreshListView;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.RegionActivity;
import com.lanmevan.doctor.ui.account.LoginActivity;
import com.lanmevan.doctor.ui.account.RegisterActivity;
import com.lanmevan.doctor.ui.emr.AddHosDepActivity;
import com.lanmevan.doctor.ui.setting.CertProgressActivity;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.view.cropimage.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** Registration with its hospital and department and the uploads it makes. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A picture file as the album has it. */
    static File picture(String name) throws Exception {
        // The file goes in the app's external cache directory and is handed back to the activity
        // as a file Uri.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 160 by 120 PNG. PNG is lossless, so compress ignores the quality of
            // 100.
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the photo dialog with "album" and the album with this file; returns the next activity started for a result. */
    static ShadowActivity.IntentForResult pickFromAlbum(Activity activity, File file) {
        // Item 1 of the latest alert dialog is the album choice, which the ACTION_PICK check below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // For the avatar, the screen started next is the cropper. The certificate caller ignores
        // this return value.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Builds the screen started for a result, lets the test work it, and hands its result back. */
    static void returnResult(Activity caller, ShadowActivity.IntentForResult started, Activity callee) {
        // The callee must already be finishing, so its result code and intent are final before
        // they are delivered.
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    static ListView list(Fragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.pull_refresh_list);
    }

    static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Used to compare what the server serves at an uploaded file's URL with the local
            // file, byte for byte.
            return in.readAllBytes();
        }
    }

    @Test
    public void newDoctorRegistersStepByStepWithHospitalAvatarAndCertificate() throws Exception {
        String phone = "13700000071";
        // Uploads later in this test need the CDN token, so the test waits until it has been
        // fetched.
        App.waitFor(() -> SharedPreferencesManager.getInstance().getCdn().getToken() != null);
        LoginActivity login = App.open(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity reg = App.open(App.nextStarted());

        type(reg, R.id.et_number, phone);
        assertTrue(reg.findViewById(R.id.tv_get_code).isEnabled());
        click(reg, R.id.tv_get_code);
        // the app's own answer starts the countdown (the backend has the code a moment before)
        App.waitFor(() -> text(reg, R.id.tv_get_code).endsWith(app.getString(R.string.authcode_again).replaceAll(".*%d", "")));
        assertFalse(reg.findViewById(R.id.tv_get_code).isEnabled());
        // Advancing the main looper by 60 seconds runs out the countdown, so the label and the
        // enabled state return.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.register_get_code), text(reg, R.id.tv_get_code));
        assertTrue(reg.findViewById(R.id.tv_get_code).isEnabled());
        // The real code is read back from the backend for this phone.
        type(reg, R.id.et_code, BackendServer.lastAuthCode(phone));
        click(reg, R.id.bt);
        // Code verification goes to the server, so the next stage is waited for. The password
        // stage below is checked locally and shows its next stage at once.
        App.waitFor(() -> shown(reg, R.id.ll_pwd));

        type(reg, R.id.et_pwd, "abc123");
        type(reg, R.id.et_pwd_confirm, "abc123");
        click(reg, R.id.bt);
        assertTrue(shown(reg, R.id.ll_info));

        // hospital, then its department
        type(reg, R.id.et_name, "钱进");
        click(reg, R.id.rl_hospital);
        ShadowActivity.IntentForResult choose = shadowOf(reg).getNextStartedActivityForResult();
        ChooseHospitalDepartmentActivity chooser = App.open(choose.intent);
        Fragment hospitals = chooser.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // no position here: the chooser offers the region list instead
        App.waitFor(() -> dialogText().contains(app.getString(R.string.choose_location_error_message)));
        clickDialog(R.id.button1);
        assertEquals(RegionActivity.class.getName(), shadowOf(chooser).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The count must pass the header count plus one before position 1 is clicked, so that the
        // position holds a loaded row.
        App.waitFor(() -> list(hospitals).getAdapter().getCount() > list(hospitals).getHeaderViewsCount() + 1);
        clickRow(list(hospitals), 1);
        // After a hospital is clicked, the departments are the manager's second fragment.
        Fragment departments = chooser.getSupportFragmentManager().getFragments().get(1);
        App.waitFor(() -> departments.getView() != null && list(departments).getAdapter().getCount() > 2);
        // The department list has one footer.
        assertEquals(1, list(departments).getFooterViewsCount());
        clickRow(list(departments), 1);
        // Picking a department finishes the chooser, and its result fills the hospital and
        // department fields.
        returnResult(reg, choose, chooser);
        assertEquals("北京海淀中心医院", text(reg, R.id.tv_hospital));
        assertEquals("神经内科", text(reg, R.id.tv_department));

        click(reg, R.id.rl_position);
        assertTrue(shown(reg, R.id.ll_position));
        click(reg, R.id.tv_chief_doctor);
        // Choosing chief doctor copies that option's label into tv_position.
        assertEquals(text(reg, R.id.tv_chief_doctor), text(reg, R.id.tv_position));

        // the avatar: album, crop, upload
        click(reg, R.id.rl_avatar);
        ShadowActivity.IntentForResult crop = pickFromAlbum(reg, picture("face.png"));
        CropImageActivity cropper = App.open(crop.intent);
        // The right button confirms the crop and finishes the cropper with a result.
        cropper.clickRightBtn();
        returnResult(reg, crop, cropper);
        // The cropped file is written to save-path, and the served avatar is compared with it
        // below.
        File avatar = new File(crop.intent.getStringExtra("save-path"));
        // The upload runs behind a dialog, so the test waits until the dialog closes.
        App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        type(reg, R.id.et_email, "qianjin@example.com");
        click(reg, R.id.bt);
        App.waitFor(() -> shown(reg, R.id.ll_pic));
        assertEquals("钱进", UserManager.getCurrentUser().getName());
        assertEquals("北京海淀中心医院", UserManager.getCurrentUser().getHospital());
        // The avatar URL stored on the user must serve exactly the cropped bytes.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), served(UserManager.getCurrentUser().getAvatar()));

        // the certificate: album, upload, send
        click(reg, R.id.btn_add);
        File cert = picture("cert.png");
        // For the certificate, no cropper follows; the picked image shows in iv_show once it is
        // uploaded.
        pickFromAlbum(reg, cert);
        App.waitFor(() -> shown(reg, R.id.iv_show));
        click(reg, R.id.bt);
        App.waitFor(reg::isFinishing);
        Intent main = App.nextStarted();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        // CLEAR_TASK keeps back from returning to login or registration.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertArrayEquals(Files.readAllBytes(cert.toPath()), served(UserManager.getCurrentUser().getCertImg()));
    }

    /** The device's address service, which knows where Guangzhou is. */
    @Implements(Geocoder.class)
    public static class GuangzhouGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so the app goes on to call getFromLocation.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Every match resolves to the same province and city.
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("广州市");
            // A point within 0.5 degrees of 23.13, 113.26 in both directions gets one address, and
            // any other point gets none. For example, 23.5, 113.0 differs by 0.37 and 0.26, so it
            // matches. 24.0 differs by 0.87 in latitude, so it gets an empty list.
            return Math.abs(latitude - 23.13) < 0.5 && Math.abs(longitude - 113.26) < 0.5
                    ? Collections.singletonList(address) : Collections.<Address>emptyList();
        }
    }

    @Test
    @Config(shadows = GuangzhouGeocoder.class)
    public void hospitalIsFoundByLocationRegionAndSearchOrAddedByHand() {
        // a fix in Guangzhou, whose address the geocoder knows
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The network provider's last known fix is set to the point the geocoder shadow resolves.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);

        ChooseHospitalDepartmentActivity chooser = App.open(ChooseHospitalDepartmentActivity.class);
        Fragment hospitals = chooser.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // The right button shows the geocoder's province, and the list holds only the hospital
        // returned for it.
        App.waitFor(() -> "广东省".equals(text(chooser, R.id.base_right_btn)) && names(list(hospitals)).equals("广州南方医院"));

        // another region: Shanghai, Xuhui
        click(chooser, R.id.base_right_btn);
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        RegionActivity region = App.open(pick.intent);
        ListView provinces = region.findViewById(R.id.region_1), areas = region.findViewById(R.id.region_2);
        App.waitFor(() -> provinces.getAdapter() != null);
        // Province row 1 and area row 2 are chosen; the asserted area name confirms the choice.
        provinces.performItemClick(null, 1, 1);
        areas.performItemClick(null, 2, 2);
        returnResult(chooser, pick, region);
        // After a region is picked, the right button shows the area instead of the province.
        assertEquals("徐汇区", text(chooser, R.id.base_right_btn));
        App.waitFor(() -> names(list(hospitals)).equals("上海瑞丰医院"));

        // a search that finds nothing offers to add the hospital by hand
        EditText search = (EditText) ((ViewGroup) ((ViewGroup) hospitals.getView()).getChildAt(0)).getChildAt(0);
        search.setText("瑞丰");
        // the search's own answer, not the region's list still shown
        App.waitFor(() -> !((PullToRefreshListView) list(hospitals)).isRefreshing()
                && names(list(hospitals)).equals("上海瑞丰医院"));
        // under its rows, the list offers to add the hospital searched for by hand
        ListView found = list(hospitals);
        // The add-by-hand offer is a single footer under the search results.
        assertEquals(1, found.getFooterViewsCount());
        // The footer is the adapter's last position. getView builds it so its add_tips can be
        // clicked.
        found.getAdapter().getView(found.getAdapter().getCount() - 1, null, found).findViewById(R.id.add_tips).performClick();
        Intent byHand = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // Class name and hospital_name are joined into one string so that a single assert checks
        // both.
        assertEquals(AddHosDepActivity.class.getName() + "/瑞丰", byHand.getComponent().getClassName() + "/" + byHand.getStringExtra("hospital_name"));
        search.setText("协和");
        // names counts only Hospital rows, so an empty string means no hospital was found.
        App.waitFor(() -> names(list(hospitals)).isEmpty());
        View empty = list(hospitals).getEmptyView();
        // With no rows, the list's empty view is shown, and it has its own add_tips.
        assertEquals(View.VISIBLE, empty.getVisibility());
        empty.findViewById(R.id.add_tips).performClick();
        ShadowActivity.IntentForResult add = shadowOf(chooser).getNextStartedActivityForResult();
        AddHosDepActivity adding = App.open(add.intent);
        assertEquals("协和", text(adding, R.id.et_hos));
        // The hospital name comes from the search and is locked; only the department can be typed.
        assertFalse(adding.findViewById(R.id.et_hos).isEnabled());
        click(adding, R.id.base_right_btn);
        // An empty department is refused with a toast and the screen stays open.
        assertEquals(app.getString(R.string.please_input_department), App.lastToast());
        type(adding, R.id.et_dep, "急诊科");
        click(adding, R.id.base_right_btn);
        // Handing back the add screen's result makes the chooser finish with that result.
        returnResult(chooser, add, adding);

        assertTrue(chooser.isFinishing());
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // A hand-added hospital has no server id, so hospital_id is absent.
        assertFalse(result.hasExtra("hospital_id"));
        // The province and area ids come from the region screen's choices earlier in this test.
        assertEquals("协和/急诊科/r31/r3104", result.getStringExtra("hospital_name") + "/" + result.getStringExtra("department_name")
                + "/" + result.getStringExtra("provinceId") + "/" + result.getStringExtra("areaId"));
    }

    /** The names of the rows a list shows, one per line. */
    static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Header, footer and other non-Hospital items are skipped; a newline goes only between
            // names.
            if (item instanceof Hospital) sb.append(sb.length() > 0 ? "\n" : "").append(((Hospital) item).getName());
        }
        return sb.toString();
    }

    @Test
    public void eachStepChecksItsInputInOrder() {
        String phone = "13700000072";
        RegisterActivity reg = App.open(RegisterActivity.class);
        // Ten digits keep the get-code button disabled.
        type(reg, R.id.et_number, "1370000007");
        assertFalse(reg.findViewById(R.id.tv_get_code).isEnabled());
        type(reg, R.id.et_number, "13800000002");
        click(reg, R.id.tv_get_code);
        App.waitFor(() -> BackendServer.lastAuthCode("13800000002") != null);
        click(reg, R.id.bt);
        assertEquals(app.getString(R.string.authcode_empty), App.lastToast());
        type(reg, R.id.et_code, BackendServer.lastAuthCode("13800000002"));
        click(reg, R.id.bt);
        // The backend sends a code for this number, but verifying it gives the
        // register_verify_phonenum message, and the code stage stays shown.
        App.waitFor(() -> app.getString(R.string.register_verify_phonenum).equals(App.lastToast()));
        assertTrue(shown(reg, R.id.ll_code));

        type(reg, R.id.et_number, phone);
        click(reg, R.id.tv_get_code);
        App.waitFor(() -> BackendServer.lastAuthCode(phone) != null);
        // The wrong code is picked to differ from the real one: if the real code is 000000, 111111
        // is used.
        type(reg, R.id.et_code, BackendServer.lastAuthCode(phone).equals("000000") ? "111111" : "000000");
        click(reg, R.id.bt);
        App.waitFor(() -> "验证码错误".equals(App.lastToast()));
        type(reg, R.id.et_code, BackendServer.lastAuthCode(phone));
        click(reg, R.id.bt);
        App.waitFor(() -> shown(reg, R.id.ll_pwd));

        // Each row holds a password, its confirmation and the resource name of the expected toast,
        // in the order the stage checks them. The cases are empty, five characters, a hyphen, no
        // confirmation, and a different confirmation.
        String[][] pwd = {{"", "", "register_pwd_empty"}, {"abc12", "", "register_pwd_length_short"},
                {"abc-123", "", "register_pwd_format_error"}, {"abc123", "", "register_confirm_pwd_empty"},
                {"abc123", "abc124", "register_pwd_different"}};
        for (String[] c : pwd) {
            type(reg, R.id.et_pwd, c[0]);
            type(reg, R.id.et_pwd_confirm, c[1]);
            click(reg, R.id.bt);
            // The resource name is the failure message, so a failed case says which check it was.
            assertEquals(c[2], string(c[2]), App.lastToast());
        }
        // et_pwd still holds abc123 from the last case, so only the confirmation needs retyping.
        type(reg, R.id.et_pwd_confirm, "abc123");
        click(reg, R.id.bt);
        assertTrue(shown(reg, R.id.ll_info));

        click(reg, R.id.bt);
        assertEquals(string("please_input_name"), App.lastToast());
        type(reg, R.id.et_name, "周全");
        click(reg, R.id.bt);
        assertEquals(string("please_choose_hospital"), App.lastToast());
        click(reg, R.id.rl_hospital);
        // A hand-made result with only names stands for the chooser; no hospital id is given.
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("hospital_name", "协和").putExtra("department_name", "急诊科"));
        click(reg, R.id.bt);
        assertEquals(string("please_choose_position"), App.lastToast());
        click(reg, R.id.rl_position);
        click(reg, R.id.tv_other);
        // An address with no @ must fail the email check.
        type(reg, R.id.et_email, "zhou.example.com");
        click(reg, R.id.bt);
        assertEquals(string("email_format_error"), App.lastToast());

        // back goes one step back, then leaves
        click(reg, R.id.base_left_layout);
        assertTrue(shown(reg, R.id.ll_pwd));
        click(reg, R.id.base_left_layout);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void skipOpensMainTabsWithoutTheCertificatePrompt() {
        RegisterActivity reg = App.open(RegisterActivity.class);
        // The right button skips registration. isHide in the main-tabs intent is what the test
        // name ties to no certificate prompt.
        click(reg, R.id.base_right_btn);
        Intent main = App.nextStarted();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isHide", false));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void refusedApplicationIsSentAgainFromTheMainTabsDialog() throws Exception {
        // Logs in to an existing account whose certificate application the backend holds as
        // refused.
        LoginActivity login = login("13800000010", "654321");
        App.waitFor(login::isFinishing);
        MainTabActivity main = App.open(App.nextStarted());
        // the certificate is in: its progress, from the doctor's profile, finds the application refused
        main.setCurrentTab(3);
        // Tab 3's ll_info opens the profile, whose rl_cert opens CertProgressActivity.
        MainTabTest.tab(main, 3).findViewById(R.id.ll_info).performClick();
        App.open(App.nextStarted()).findViewById(R.id.rl_cert).performClick();
        CertProgressActivity progress = App.open(App.nextStarted());
        // The progress screen finishes by itself and starts the main tabs again, which show the
        // refused dialog.
        App.waitFor(progress::isFinishing);
        MainTabActivity tabs = App.open(App.nextStarted());
        assertTrue(dialogText().contains(app.getString(R.string.main_cert_refused)));
        clickDialog(R.id.button1);
        Intent again = App.nextStarted();
        // Accepting the dialog starts registration with type 2 and finishes the tabs.
        assertEquals(2, again.getIntExtra("type", -1));
        assertTrue(tabs.isFinishing());

        RegisterActivity reg = App.open(again);
        // With type 2, registration opens at the info stage, filled from the account.
        assertTrue(shown(reg, R.id.ll_info));
        assertEquals("孙立/北京仁和医院/骨科/住院医师", ((EditText) reg.findViewById(R.id.et_name)).getText() + "/"
                + text(reg, R.id.tv_hospital) + "/" + text(reg, R.id.tv_department) + "/" + text(reg, R.id.tv_position));
        type(reg, R.id.et_name, "郑重");
        click(reg, R.id.bt);
        App.waitFor(() -> shown(reg, R.id.ll_pic));
        assertEquals("郑重", UserManager.getCurrentUser().getName());
        // A direct login to the backend reads the stored account. This shows that the new name was
        // saved and that the application was sent again with status 1.
        String account = App.http("POST", "/1/sessions/logind", "{\"phoneNum\":\"13800000010\",\"password\":\"c3a5d5e3db1f84500ea96e43e1d80fe1\"}", null);
        assertTrue(account, account.contains("\"name\":\"郑重\"") && account.contains("\"applicationId\":\"a02\"")
                && account.contains("\"applicationStatus\":1"));
    }
}
