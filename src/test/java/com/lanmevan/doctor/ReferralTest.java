/*
 * Drives the referral screens under Robolectric against a live backend, using helpers statically
 * imported from App and MatterTest. partners makes two cooperating doctors through DoctorEndTask
 * calls, refer sends a referral as one of them, and mine reads the current doctor's referrals back
 * from the server, so each test can compare what the UI showed or sent with what was stored. Tests
 * open ReferralActivity, wait for a tab's list through pageList, then walk rows into
 * TransferTreatmentDetailActivity and AcceptOrRefuseTreatmentActivity. Each child screen's result
 * is handed back to its caller by hand with the shadow's receiveResult. The ApplyReferralActivity
 * tests go through the form's checks, the photo picker and the send.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.*;
import static com.lanmevan.doctor.MatterTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.bean.TreatmentsBean;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.LoadingHelper;
import com.lanmevan.doctor.ui.consultation.AcceptOrRefuseTreatmentActivity;
import com.lanmevan.doctor.ui.consultation.ApplyReferralActivity;
import com.lanmevan.doctor.ui.consultation.ReferralActivity;
import com.lanmevan.doctor.ui.cooperate.TransferTreatmentDetailActivity;
import com.lanmevan.doctor.view.photoPicker.PhotoPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Referrals (ReferralActivity from the intent the manifest declares), applying for one. */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest {

    /** Two new doctors who cooperate: {a id, a phone, b id, b phone}. */
    private static String[] partners() {
        // Index 0 of each array is used as a doctor id and index 1 as the phone passed to actAs,
        // which is why the returned array keeps that order.
        String[] a = newDoctor("转出医生"), b = newDoctor("接收医生");
        actAs(a[1]);
        // The reply's id is kept because the second doctor must answer this exact application; the
        // text is only the application's note.
        String apply = id(json(l -> DoctorEndTask.applyCooperation(app(), 2, b[0], "合作转诊", l)));
        actAs(b[1]);
        // The second doctor answers with true, and the later tests rely on this to make the pair
        // partners; the last test shows a referral to a non-partner being refused.
        json(l -> DoctorEndTask.dealCooperationApply(app(), apply, true, l));
        return new String[]{a[0], a[1], b[0], b[1]};
    }

    /** The applicant refers a patient (with one picture) to the doctor; returns the referral's id. */
    private static String refer(String applicantPhone, String doctorId, String patient) {
        // actAs must come first, because setApplicantId reads UserManager.getUserId(), and that
        // must be the applicant's id.
        actAs(applicantPhone);
        TreatmentsBean bean = new TreatmentsBean();
        bean.setApplicantId(UserManager.getUserId());
        bean.setApprovalId(doctorId);
        bean.setPatientName(patient);
        bean.setPatientSex("男");
        bean.setPatientAge(58);
        bean.setDiseaseDescription("髋关节置换术后，转回当地康复");
        // This single image name is what the detail screen later sends on as img_urls when its
        // first picture is clicked.
        bean.setImages(Arrays.asList("referral_t01.png"));
        return id(json(l -> DoctorEndTask.applyReferral(app(), bean, l)));
    }

    /** The current doctor's referrals on the server: stance 1 sent to me, 0 sent by me. */
    private static List<TreatmentsBean> mine(int stance) {
        // The typed lambda parameter fixes call's result type to a list of TreatmentsBean. Tests
        // read get(0) right after making one referral between fresh doctors, so the first entry is
        // that referral.
        return call((AsyncTaskListener<List<TreatmentsBean>> l) -> DoctorEndTask.getTransferTreatment(app(),
                UserManager.getUserId(), stance, 0, 20, l));
    }

    private static ListView pageList(ReferralActivity referrals, int page) {
        // Reads the activity's private mFragments array by reflection. As the tests use it, page 0
        // holds referrals sent to me and page 1 those sent by me.
        Fragment fragment = ((Fragment[]) ReflectionHelpers.getField(referrals, "mFragments"))[page];
        // Rows are asserted right after this returns, so it waits until the fragment has a view
        // and its LoadingHelper shows the content view rather than the loading view.
        App.waitFor(() -> fragment.getView() != null
                && ((LoadingHelper) ReflectionHelpers.getField(fragment, "mLoadingHelper")).isContentViewVisible());
        return fragment.getView().findViewById(R.id.pull_refresh_list);
    }

    @Test
    public void incomingReferralIsReadWithItsPicturesAndAccepted() {
        String[] p = partners();
        String id = refer(p[1], p[2], "赵大海");
        login(p[3]);
        ReferralActivity referrals = App.open(ReferralActivity.class);
        ListView list = pageList(referrals, 0);
        assertEquals("转出医生", text(rowView(list, 0), R.id.treatment_doctor));
        assertEquals("患者：赵大海 男 58岁", text(rowView(list, 0), R.id.treatment_patient));
        assertEquals("待处理", text(rowView(list, 0), R.id.treatment_status));
        // The unread marker shows until the receiving doctor opens the referral.
        assertEquals(View.VISIBLE, rowView(list, 0).findViewById(R.id.treatment_unread).getVisibility());

        clickRow(list, 0);
        Intent detailIntent = App.nextStarted();
        // Stance 1 marks the detail as opened from the received side, the same value mine(1) uses.
        assertEquals(1, detailIntent.getIntExtra("stance", -1));
        TransferTreatmentDetailActivity detail = App.open(detailIntent);
        // Waits for the detail's private isApprovalRead flag to turn true. The later checks on the
        // row and on the server expect the read state to have been recorded by then.
        App.waitFor(() -> ReflectionHelpers.getField(detail, "isApprovalRead"));
        assertTrue(App.texts(detail.findViewById(R.id.doctor_container)).contains("转出医生"));
        ((ViewPager) detail.findViewById(R.id.treatment_view_pager)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("referral_t01.png"), App.nextStarted().getStringArrayListExtra("img_urls"));

        click(detail, R.id.accept);
        // The intent is kept because receiveResult further down must be given the same intent that
        // started the accept screen.
        Intent acceptIntent = shadowOf(detail).getNextStartedActivity();
        AcceptOrRefuseTreatmentActivity accept = App.open(acceptIntent);
        ((EditText) accept.findViewById(R.id.accept_refuse_edit)).setText("请携带出院小结");
        click(accept, R.id.accept_refuse_btn);
        App.waitFor(accept::isFinishing);
        assertTrue(toasted(R.string.accept_success));

        // The accept screen's result goes to the detail, which then shows the new status and
        // comment and hides status_layout.
        shadowOf(detail).receiveResult(acceptIntent, Activity.RESULT_OK, shadowOf(accept).getResultIntent());
        assertEquals("已接受", text(detail, R.id.status));
        assertEquals("请携带出院小结", text(detail, R.id.comments));
        // With status_layout hidden, the handled referral offers no way to answer it again from
        // this screen.
        assertEquals(View.GONE, detail.findViewById(R.id.status_layout).getVisibility());
        detail.onBackPressed();
        // The detail's own result, returned on back, is what lets the list row change its status
        // and drop the unread marker.
        shadowOf(referrals).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("已接受", text(rowView(list, 0), R.id.treatment_status));
        assertEquals(View.GONE, rowView(list, 0).findViewById(R.id.treatment_unread).getVisibility());

        TreatmentsBean stored = mine(1).get(0);
        assertEquals(id, stored.getId());
        // Status 2 is what the server stores after an acceptance; the refusal test below finds 3.
        assertEquals(2, stored.getStatus());
        assertTrue(stored.isApprovalRead());
    }

    @Test
    public void ownReferralShowsTheRefusalIsMarkedReadAndReloads() {
        String[] p = partners();
        String id = refer(p[1], p[2], "钱小梅");
        actAs(p[3]);
        // The receiving doctor refuses through the API, passing 0 and a reason; only the
        // applicant's side is driven through the UI.
        json(l -> DoctorEndTask.dealTransferTreatment(app(), id, 0, "床位已满", l));
        login(p[1]);
        ReferralActivity referrals = App.open(ReferralActivity.class);
        ((ViewGroup) referrals.findViewById(R.id.tabs)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) referrals.findViewById(R.id.viewpager)).getCurrentItem());
        ListView list = pageList(referrals, 1);
        assertEquals("接收医生", text(rowView(list, 0), R.id.treatment_doctor));
        assertEquals("对方已拒绝", text(rowView(list, 0), R.id.treatment_status));
        assertEquals(View.VISIBLE, rowView(list, 0).findViewById(R.id.treatment_unread).getVisibility());

        clickRow(list, 0);
        Intent detailIntent = App.nextStarted();
        TransferTreatmentDetailActivity detail = App.open(detailIntent);
        // On the sent side the applicant's read flag is set, not the approver's.
        App.waitFor(() -> ReflectionHelpers.getField(detail, "isApplicantRead"));
        assertEquals("床位已满", text(detail, R.id.comments));
        assertEquals(View.GONE, detail.findViewById(R.id.status_layout).getVisibility());
        detail.onBackPressed();
        shadowOf(referrals).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(View.GONE, rowView(list, 0).findViewById(R.id.treatment_unread).getVisibility());
        assertTrue(mine(0).get(0).isApplicantRead());

        refer(p[1], p[2], "孙建国");
        // A second referral is made on the server, then sendBroadCast tells the open list to
        // reload. The same ListView reaches two rows, so the reload fills the list already on
        // screen.
        ReferralActivity.sendBroadCast(referrals);
        App.waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void refusingSendsTheReasonAndAHandledReferralCannotBeAnsweredAgain() {
        String[] p = partners();
        refer(p[1], p[2], "李秀英");
        login(p[3]);
        TreatmentsBean pending = mine(1).get(0);
        // The pending bean from the server feeds the start intent directly, skipping the list.
        TransferTreatmentDetailActivity detail = App.open(TransferTreatmentDetailActivity.getStartIntent(app(), pending, 1));
        click(detail, R.id.refuse);
        AcceptOrRefuseTreatmentActivity refuse = App.open(shadowOf(detail).getNextStartedActivity());
        ((EditText) refuse.findViewById(R.id.accept_refuse_edit)).setText("本院暂无康复床位");
        click(refuse, R.id.accept_refuse_btn);
        App.waitFor(refuse::isFinishing);
        assertTrue(toasted(R.string.refuse_success));
        // The refuse screen returns status 3, the value the server stores for a refusal, as
        // checked at the end of this test.
        assertEquals(3, shadowOf(refuse).getResultIntent().getIntExtra("status", 0));
        assertEquals("本院暂无康复床位", mine(1).get(0).getReason());

        // The screen is opened again with the stale bean that still says pending. The server
        // rejects the second answer, the screen stays open, and the stored status stays 3.
        AcceptOrRefuseTreatmentActivity again = App.open(AcceptOrRefuseTreatmentActivity.getStartIntent(app(), pending, 2));
        click(again, R.id.accept_refuse_btn);
        App.waitFor(() -> "该转诊已处理".equals(App.lastToast()));
        assertFalse(again.isFinishing());
        assertEquals(3, mine(1).get(0).getStatus());
    }

    private static ApplyReferralActivity applyTo(String doctorId) {
        // ApplyReferralActivity's start intent takes a full Doctor, so the profile is fetched from
        // the server first.
        Doctor doctor = call((AsyncTaskListener<Doctor> l) -> DoctorEndTask.getDoctorIndexInfo(app(), doctorId, l));
        return App.open(ApplyReferralActivity.getStartIntent(app(), doctor));
    }

    @Test
    public void applyChecksThePatientThenUploadsThePhotoAndSends() throws Exception {
        String[] p = partners();
        login(p[1]);
        ApplyReferralActivity apply = applyTo(p[2]);
        // Toasts are listed in the order the form checks its fields. Each step fills one more
        // field before pressing send. Step 0 sends an empty form and gets the name toast. Step 3
        // has an age of 121 and gets the age error. Step 4 has an age of 120, which passes, so the
        // missing description is reported next.
        int[] toasts = {R.string.referral_enter_name, R.string.referral_enter_sex, R.string.referral_enter_age,
                R.string.referral_age_error, R.string.referral_describe_warning};
        for (int step = 0; step < toasts.length; step++) {
            if (step == 1) ((EditText) apply.findViewById(R.id.et_name)).setText("周立新");
            if (step == 2) {
                click(apply, R.id.ll_sex);
                ((RadioButton) dialog().findViewById(R.id.female)).setChecked(true);
                // button2 confirms the sex dialog after female is checked.
                dialog().findViewById(R.id.button2).performClick();
            }
            if (step == 3) ((EditText) apply.findViewById(R.id.et_age)).setText("121");
            if (step == 4) ((EditText) apply.findViewById(R.id.et_age)).setText("120");
            click(apply, R.id.todo);
            assertEquals(string(toasts[step]), App.lastToast());
        }
        assertEquals("女", text(apply, R.id.tv_sex));

        // a photo from the album
        GridView photos = apply.findViewById(R.id.photo_gridview);
        // Grid item 0 opens a source dialog; item 1 of that dialog's list starts PhotoPickerView.
        photos.performItemClick(null, 0, 0);
        ((ListView) dialog().findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        Intent album = shadowOf(apply).getNextStartedActivity();
        assertEquals(PhotoPickerView.class.getName(), className(album));
        File photo = File.createTempFile("xray", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40 by 40 PNG is written so the upload has actual bytes to send.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(photo.getAbsolutePath()));
        // The picker's result carries the chosen paths under selectedList.
        shadowOf(apply).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedList", picked));
        // After one picked photo the grid holds two entries.
        assertEquals(2, photos.getAdapter().getCount());

        click(apply, R.id.todo);
        // button1 confirms the send dialog; the screen then uploads the photo and submits.
        clickDialog(R.id.button1);
        App.waitFor(apply::isFinishing);
        assertTrue(toasted(R.string.referral_upload_success));
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());

        actAs(p[3]);
        TreatmentsBean sent = mine(1).get(0);
        // Age 120, the highest one the form accepts, is stored as entered.
        assertEquals("周立新 女 120", sent.getPatientName() + " " + sent.getPatientSex() + " " + sent.getPatientAge());
        assertEquals(1, sent.getImages().size());
    }

    @Test
    public void referralToADoctorWhoIsNoPartnerShowsTheServerMessage() {
        // The two doctors never cooperated, so the server refuses the referral.
        String[] a = newDoctor("转出医生"), stranger = newDoctor("陌生医生");
        login(a[1]);
        ApplyReferralActivity apply = applyTo(stranger[0]);
        ((EditText) apply.findViewById(R.id.et_name)).setText("吴敏");
        ((TextView) apply.findViewById(R.id.tv_sex)).setText("男");
        ((EditText) apply.findViewById(R.id.et_age)).setText("40");
        ((EditText) apply.findViewById(R.id.ehr_describe)).setText("膝关节疼痛");
        click(apply, R.id.todo);
        clickDialog(R.id.button1);
        // The toast carries the server's message, and the form stays open so it can be corrected.
        App.waitFor(() -> "只能向合作医生转诊".equals(App.lastToast()));
        assertFalse(apply.isFinishing());
    }
}
