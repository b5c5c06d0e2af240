/*
 * Robolectric tests drive the consultation screens end to end: most tests seed doctors and matters
 * through helpers statically imported from App and MatterTest, open activities, click their views,
 * and then check both the UI and the stored matter. Results between activities are not delivered
 * on their own, so the tests pass them on with shadowOf(...).receiveResult, pairing the intent
 * that started the child with the child's result intent. Background work is awaited with
 * App.waitFor before asserting. detailIntent is set by openFromList and later reused as the
 * request intent when the detail's result is handed back to the matters list.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.*;
import static com.lanmevan.doctor.MatterTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.BrowsePicturesActivity;
import com.lanmevan.doctor.ui.consultation.ApplyConsultationActivity;
import com.lanmevan.doctor.ui.consultation.CommonContentActivity;
import com.lanmevan.doctor.ui.consultation.ConsultationDetailActivity;
import com.lanmevan.doctor.ui.consultation.ConsultationTagActivity;
import com.lanmevan.doctor.ui.consultation.MatterActivity;
import com.lanmevan.doctor.ui.emr.MyEmrListActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.BackendServer;

/** Consultation detail, its tags, applying for a consultation. */
@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {

    /**
     * Holds the intent that started the last detail opened by openFromList, so a test can later
     * give it to receiveResult as the request that a result answers.
     */
    private Intent detailIntent;

    /** Taps the matter's row on the matters tab and opens the detail that starts. */
    private ConsultationDetailActivity openFromList(MatterActivity matters, String topic) {
        // The row is found by its topic text, so other matters in the list and their order do not
        // affect which row is tapped.
        clickRow(list(matters), row(list(matters), topic));
        // The started intent is stored before the activity is opened, so the caller can later
        // match a result to it.
        detailIntent = App.nextStarted();
        return App.open(detailIntent);
    }

    @Test
    public void acceptingAnApplicationOpensTheConsultationRecord() {
        // In these tests, index 0 of newDoctor's array is passed where a doctor is the addressee,
        // and index 1 where the app acts or logs in as that doctor.
        String[] a = newDoctor("申请医生"), b = newDoctor("会诊医生");
        String id = newMatter(a[1], b[0], "腰痛请会诊", null);
        MatterActivity matters = mattersTab(b[1]);
        ConsultationDetailActivity detail = openFromList(matters, "腰痛请会诊");
        // The deal title and the accept button appear because the viewer, b, is the doctor the
        // matter was addressed to.
        assertTrue(App.texts(detail.getWindow().getDecorView()).contains(string(R.string.apply_consultation_deal_title)));
        assertEquals(string(R.string.accept), text(detail, R.id.todo));

        click(detail, R.id.todo);
        App.waitFor(detail::isFinishing);
        Intent result = shadowOf(detail).getResultIntent();
        // The detail reports 2 for an accepted application; the refusal test below expects 3.
        assertEquals(2, result.getIntExtra("status", 0));
        assertTrue(matter(id).isConsultation());

        // Handing the result to the matters tab makes it open the consultation record in
        // WebViewActivity and rewrite the row's last message.
        shadowOf(matters).receiveResult(detailIntent, Activity.RESULT_OK, result);
        Intent record = App.nextStarted();
        assertEquals(WebViewActivity.class.getName(), className(record));
        assertEquals(id, ((Matter) record.getSerializableExtra("matter")).getId());
        ListView list = list(matters);
        int pos = row(list, "腰痛请会诊");
        assertEquals(string(R.string.matter_accepted), ((Matter) list.getAdapter().getItem(pos)).getLastMessage());
        // a consultation already read opens its record straight away
        clickRow(list, pos);
        assertEquals(WebViewActivity.class.getName(), className(App.nextStarted()));
    }

    @Test
    public void refusingAsksForAReasonAndSendsIt() {
        String[] a = newDoctor("申请医生"), b = newDoctor("会诊医生");
        String id = newMatter(a[1], b[0], "骨折术后发热", null);
        ConsultationDetailActivity detail = openFromList(mattersTab(b[1]), "骨折术后发热");
        // The tips view starts the screen where the refusal reason is entered.
        click(detail, R.id.tips);
        Intent reasonIntent = shadowOf(detail).getNextStartedActivity();
        CommonContentActivity reason = App.open(reasonIntent);
        // With the edit field still empty, submitting only shows the warning toast and sends
        // nothing.
        click(reason, R.id.base_right_btn);
        assertEquals(string(R.string.consultation_reject_warning), App.lastToast());
        ((EditText) reason.findViewById(R.id.edit)).setText("  请先完善影像检查 ");
        // The reason has spaces around it; the assertions below expect it trimmed both in the
        // returned extra and on the server.
        click(reason, R.id.base_right_btn);

        shadowOf(detail).receiveResult(reasonIntent, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
        App.waitFor(detail::isFinishing);
        assertEquals(3, shadowOf(detail).getResultIntent().getIntExtra("status", 0));
        assertEquals("请先完善影像检查", shadowOf(detail).getResultIntent().getStringExtra("reason"));
        assertEquals("请先完善影像检查", matter(id).getReason());
    }

    @Test
    public void creatorResubmitsARefusedApplication() {
        String[] a = newDoctor("申请医生"), b = newDoctor("会诊医生");
        String id = newMatter(a[1], b[0], "被拒绝的会诊", null);
        actAs(b[1]);
        // The refusal is made straight through the HTTP task while acting as the consulted doctor,
        // so the UI steps cover only the creator's view.
        json(l -> DoctorEndTask.dealConsultation(app(), false, id, "资料不全", 2, l));
        ConsultationDetailActivity detail = openFromList(mattersTab(a[1]), "被拒绝的会诊");
        assertEquals("资料不全", text(detail, R.id.reason));
        assertEquals(string(R.string.apply_consultation_deal_right_text), text(detail, R.id.base_right_btn));

        click(detail, R.id.base_right_btn);
        // Confirming the resubmit dialog sends the application again and finishes the detail.
        clickDialog(R.id.button1);
        App.waitFor(detail::isFinishing);
        assertTrue(toasted(R.string.apply_consultation_send_success));
        // The main tabs are started again on tab 1, and the matter's status returns to 1.
        assertEquals(1, App.nextStarted().getIntExtra("tab", -1));
        assertEquals(1, matter(id).getStatus());
    }

    @Test
    public void detailByIdShowsThePhotosThatOpenTheBrowser() {
        login("13800000001");
        // Opens the detail by matter id alone, without tapping a list row; the detail loads it
        // asynchronously, hence the wait on the title.
        ConsultationDetailActivity detail = App.open(ConsultationDetailActivity.getStartIntent(app(), "m01", false));
        App.waitFor(() -> "反复胸闷一周".equals(text(detail, R.id.title)));
        GridView photos = detail.findViewById(R.id.photo_grid_view);
        // performItemClick needs a row view, so position 0's view is built from the adapter and
        // clicked at position 0.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Intent browse = App.nextStarted();
        assertEquals(BrowsePicturesActivity.class.getName(), className(browse));
        assertEquals(Arrays.asList("matter_m01.png"), browse.getStringArrayListExtra("img_urls"));
    }

    @Test
    public void creatorCallsThePatientBackAndARefusalPushUpdatesTheDetail() {
        String[] a = newDoctor("申请医生"), b = newDoctor("会诊医生");
        // The last argument gives the matter a patient phone number, which is what the contact row
        // calls.
        String id = newMatter(a[1], b[0], "患者要求电话沟通", "13911112222");
        ConsultationDetailActivity detail = openFromList(mattersTab(a[1]), "患者要求电话沟通");
        click(detail, R.id.ll_contact);
        clickDialog(R.id.button1);
        // BackendServer records the number called on behalf of a[1]; the wait passes once the
        // confirmed call has reached it.
        App.waitFor(() -> "13911112222".equals(BackendServer.lastCallTo(a[1])));

        assertEquals(View.GONE, detail.findViewById(R.id.reject_view).getVisibility());
        // sendBroadCast mimics a refusal push for this matter id; the open detail must show the
        // reject view and reason without being reopened.
        ConsultationDetailActivity.sendBroadCast(app(), false, "不在专业范围", id);
        App.waitFor(() -> detail.findViewById(R.id.reject_view).getVisibility() == View.VISIBLE);
        assertEquals("不在专业范围", text(detail, R.id.reason));
        assertEquals(string(R.string.consultation_detail_been_refused), text(detail, R.id.tips));
    }

    @Test
    public void tagsAreSavedStoredAndUnsavedChangesAsk() {
        String[] a = newDoctor("申请医生"), b = newDoctor("会诊医生");
        String id = newMatter(a[1], b[0], "需要打标签的会诊", null);
        actAs(b[1]);
        // The consultation is accepted through the HTTP task as b, so that the detail opened with
        // the true flag shows the tag row.
        json(l -> DoctorEndTask.dealConsultation(app(), true, id, null, 2, l));
        login(b[1]);
        // as the record page's detail button opens it
        ConsultationDetailActivity detail = App.open(ConsultationDetailActivity.getStartIntent(app(), id, true));
        App.waitFor(() -> "需要打标签的会诊".equals(text(detail, R.id.title)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tag_rl).getVisibility());
        click(detail, R.id.tag_rl);
        Intent tagIntent = shadowOf(detail).getNextStartedActivity();
        ConsultationTagActivity tags = App.open(tagIntent);
        EditText add = tags.findViewById(R.id.add_edit);
        add.setText("术后随访");
        // The Done editor action turns the typed text into a tag view; App.texts ends each text
        // with a newline, hence "术后随访\n".
        add.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("术后随访\n", App.texts(tags.findViewById(R.id.addtag_layout)));
        click(tags, R.id.base_right_btn);
        App.waitFor(tags::isFinishing);
        assertEquals(Arrays.asList("术后随访"), matter(id).getTags());

        // The tag screen's result is passed on to the detail so its own tag layout shows the saved
        // tag.
        shadowOf(detail).receiveResult(tagIntent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        assertEquals("术后随访\n", App.texts(detail.findViewById(R.id.tag_layout)));
        // Leaving through the back layout sets the detail's result, carrying the tags under
        // "web_tag".
        click(detail, R.id.base_left_layout);
        assertEquals(Arrays.asList("术后随访"), shadowOf(detail).getResultIntent().getStringArrayListExtra("web_tag"));

        // now a stored tag: taking it off and leaving asks first
        ConsultationTagActivity again = App.open(ConsultationTagActivity.getStartIntent(app(), id, matter(id).getTags()));
        // A tag loaded from the matter is shown activated; clicking it clears that state, which
        // counts as an unsaved change.
        View stored = ((ViewGroup) again.findViewById(R.id.tag_layout)).getChildAt(0);
        assertTrue(stored.isActivated());
        stored.performClick();
        again.onBackPressed();
        assertTrue(dialogText().contains(string(R.string.consultation_tag_dialog_message)));
        // Confirming the leave dialog finishes the screen without saving, so the server keeps the
        // tag.
        clickDialog(R.id.button1);
        assertTrue(again.isFinishing());
        assertEquals(Arrays.asList("术后随访"), matter(id).getTags());

        // a consultation without a tag list: nothing changed, back just leaves
        ConsultationTagActivity none = App.open(ConsultationTagActivity.getStartIntent(app(), id, null));
        // With a null tag list nothing can differ from the start, so back finishes at once with no
        // dialog.
        none.onBackPressed();
        assertTrue(none.isFinishing());
    }

    @Test
    public void applyNeedsTopicAndRecordThenSendsWithTheVerifiedOrder() {
        String[] a = newDoctor("申请医生"), b = newDoctor("会诊医生");
        actAs(a[1]);
        // The record is created with department code "fracture", which later appears as the
        // department_category extra when the first choice is picked.
        json(l -> DoctorEndTask.createEmr(app(), "{\"title\":\"骨折病历\",\"code\":\"fracture\"}", 1, l));
        login(a[1]);
        ApplyConsultationActivity apply = App.open(applyIntent(b[0]));
        // The topic is checked first, then the record: each failed check shows its toast and stops
        // the send.
        click(apply, R.id.base_right_btn);
        assertEquals(string(R.string.apply_consultation_null_topic), App.lastToast());
        ((EditText) apply.findViewById(R.id.title)).setText("右腕骨折术后复查");
        click(apply, R.id.base_right_btn);
        assertEquals(string(R.string.apply_consultation_null_desc), App.lastToast());

        // the record: the doctor's department templates, or one of my records
        click(apply, R.id.ll_choose);
        // Item 0 of the choice dialog is titled "骨折病历", and choosing it starts a screen with
        // department_category "fracture".
        ListView choices = dialog().findViewById(R.id.list_view);
        assertEquals("骨折病历", choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        assertEquals("fracture", shadowOf(apply).getNextStartedActivity().getStringExtra("department_category"));
        click(apply, R.id.ll_choose);
        // Position 2 of the same dialog opens MyEmrListActivity, whose selection returns the
        // chosen record.
        choices.performItemClick(null, 2, 2);
        Intent emrIntent = shadowOf(apply).getNextStartedActivity();
        MyEmrListActivity emrs = App.open(emrIntent);
        App.waitFor(() -> list(emrs).getAdapter().getCount() == 1);
        // Rows are offset by the list's header views, so the first record sits at
        // getHeaderViewsCount().
        list(emrs).performItemClick(null, list(emrs).getHeaderViewsCount(), 0);
        click(emrs, R.id.base_right_btn);
        shadowOf(apply).receiveResult(emrIntent, Activity.RESULT_OK, shadowOf(emrs).getResultIntent());
        assertEquals("骨折病历", text(apply, R.id.tv_emr));

        ((EditText) apply.findViewById(R.id.order_code)).setText("ZL2016000001");
        // With an order code filled in, sending waits on the server to verify it; the success
        // dialog appears only after that check.
        click(apply, R.id.base_right_btn);
        App.waitFor(() -> dialogText().contains(string(R.string.apply_consultation_success_message)));
        clickDialog(R.id.button1);
        App.waitFor(apply::isFinishing);
        assertTrue(toasted(R.string.apply_consultation_send_success));
        Intent tabs = App.nextStarted();
        assertEquals(1, tabs.getIntExtra("tab", -1));
        // Besides opening tab 1, the intent asks the tabs to refresh.
        assertTrue(tabs.getBooleanExtra("refresh", false));

        MatterActivity matters = mattersTab(b[1]);
        Matter sent = (Matter) list(matters).getAdapter().getItem(row(list(matters), "右腕骨折术后复查"));
        assertEquals("ZL2016000001", sent.getOrderNo());
        assertEquals("骨折病历", sent.getEmrTitle());
    }

    @Test
    public void anUnknownOrderCodeOffersToSendWithoutIt() {
        String[] a = newDoctor("申请医生"), b = newDoctor("会诊医生");
        actAs(a[1]);
        // id() reads the created record's id from the task's JSON reply, so the draft can point at
        // that record.
        String emr = id(json(l -> DoctorEndTask.createEmr(app(), "{\"title\":\"骨折病历\",\"code\":\"fracture\"}", 1, l)));
        login(a[1]);
        Intent intent = applyIntent(b[0]);
        ((Matter) intent.getSerializableExtra("matter")).setEmrId(emr); // as a reopened draft holds it
        ApplyConsultationActivity apply = App.open(intent);
        ((EditText) apply.findViewById(R.id.title)).setText("无订单的会诊");
        ((EditText) apply.findViewById(R.id.order_code)).setText("ZL0000000000");
        click(apply, R.id.base_right_btn);
        // "ZL0000000000" is not a known order, so the failure dialog offers to send anyway.
        App.waitFor(() -> dialogText().contains(string(R.string.apply_consultation_failure_message)));
        clickDialog(R.id.button1);
        App.waitFor(apply::isFinishing);
        // Confirming clears the order code field before sending without it.
        assertEquals("", text(apply, R.id.order_code));
        // Item 0 is used because b has received only this one matter.
        Matter sent = (Matter) list(mattersTab(b[1])).getAdapter().getItem(0);
        assertEquals("无订单的会诊", sent.getTopic());
        assertNull(sent.getOrderNo());
    }
}
