/*
 * Robolectric tests cover the cooperation features: they seed doctors, applications and
 * cooperations through the backend API helpers, then log in and drive the messages tab of
 * MainTabActivity and the screens it opens. messagesTab selects tab 2 and takes the hosted
 * CooperativeDoctorActivity from the LocalActivityManager under id "2". At the end, rows joins a
 * list's data rows into one pipe-separated string for whole-list checks; applyFor and cooperate
 * seed state through REST calls made as a given doctor's session; toTab passes a result through
 * Activity's dispatchActivityResult so it reaches the tab's child as it would on a device.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.ui.cooperate.AddCooperativeDoctorActivity;
import com.lanmevan.doctor.ui.cooperate.ApplyCooperationActivity;
import com.lanmevan.doctor.ui.cooperate.CooperationApplyListActivity;
import com.lanmevan.doctor.ui.cooperate.CooperativeDoctorActivity;
import com.lanmevan.doctor.ui.cooperate.SingleChatActivity;
import com.lanmevan.doctor.ui.cooperate.ToAddCooperativeDoctorActivity;
import com.lanmevan.doctor.ui.doctorcircle.DoctorCircleActivity;
import com.lanmevan.doctor.ui.finddoctor.DoctorNetWorkActivity;

import com.google.gson.JsonObject;
import com.lanmevan.doctor.ui.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The messages/cooperation tab, applications, adding doctors, applying for cooperation. */
@RunWith(RobolectricTestRunner.class)
public class CooperateTest {

    private static CooperativeDoctorActivity messagesTab(MainTabActivity tabs) {
        // setCurrentTab runs before the lookup so that the child under id "2" exists when
        // getActivity asks for it; the tab index and the child id must stay in step.
        tabs.setCurrentTab(2);
        return (CooperativeDoctorActivity) tabs.getLocalActivityManager().getActivity("2");
    }

    /** Chats, cooperating doctors and the new applications' count; each entry opens its screen; a push reloads. */
    @Test
    public void messagesTabShowsChatsDoctorsAndApplications() {
        String a = newDoctor("13770000001", "甲医生");
        String b = newDoctor("13770000002", "乙医生");
        newDoctor("13770000003", "丙医生");
        newDoctor("13770000004", "丁医生");
        // Makes 甲 and 乙 cooperate, while 丙's application to 甲 below stays pending and is the one
        // counted on the tab.
        cooperate("13770000001", "13770000002", b);
        applyFor("13770000003", a);
        // an unread referral belongs to the referrals, not to the new applications' count
        api("POST", "/apply/transferTreatment", "{\"applicantId\":\"" + b + "\",\"approvalId\":\"" + a
                + "\",\"patientName\":\"赵六\",\"patientSex\":\"男\",\"patientAge\":50}", session("13770000002"));
        // A chat message from 乙 to 甲 (chat ids are the profile id with a "doc" prefix) gives the
        // chat row its unread count of 1.
        EMChatManager.getInstance().sendAs("doc" + b, EMMessage.createTxtSendMessage("请看一下这个病人", "doc" + a));
        MainTabActivity tabs = login("13770000001");
        CooperativeDoctorActivity tab = messagesTab(tabs);
        ListView chats = tab.findViewById(R.id.lv_chat), doctors = tab.findViewById(R.id.lv_doctors);
        // Both lists load asynchronously, so the test waits until the single cooperating doctor
        // and 乙's chat row are present.
        App.waitFor(() -> doctors.getAdapter().getCount() == 1 && App.texts(chats.getAdapter().getView(0, null, chats)).contains("乙医生"));
        TextView count = tab.findViewById(R.id.tv_apply_count);
        App.waitFor(() -> count.getVisibility() == View.VISIBLE);
        // The count is 1: only 丙's pending application counts, not the referral sent by 乙.
        assertEquals("1", count.getText().toString());
        String row = App.texts(chats.getAdapter().getView(0, null, chats));
        // The chat row starts with its unread count and the peer's name and ends with the last
        // message text.
        assertTrue(row, row.startsWith("1\n乙医生\n") && row.endsWith("请看一下这个病人\n"));
        assertTrue(App.texts(doctors.getAdapter().getView(0, null, doctors)).startsWith("乙医生\n主治医师\n"));
        // The prompt on the third tab-bar item shows that this tab has something new.
        View prompt = ((ViewGroup) tabs.findViewById(R.id.tab_bar)).getChildAt(2).findViewById(R.id.tab_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        chats.getAdapter().getView(0, null, chats).findViewById(R.id.ll_chat).performClick();
        Intent chat = App.nextStarted();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(b, ((Doctor) chat.getSerializableExtra("doctor")).getProfileId());
        doctors.performItemClick(null, 0, 0);
        Intent page = App.nextStarted();
        assertEquals(b, page.getStringExtra("doctor_id"));
        assertTrue(page.getBooleanExtra("isSendMessage", false));
        // entries and screens are parallel arrays: clicking entries[i] must start screens[i], so
        // the two must change together.
        int[] entries = {R.id.rl_doctor_circle, R.id.rl_new_apply, R.id.rl_add_doctor};
        Class<?>[] screens = {DoctorCircleActivity.class, CooperationApplyListActivity.class, ToAddCooperativeDoctorActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), App.nextStarted().getComponent().getClassName());
        }

        // A second application, from 丁, only shows after the broadcast makes the tab reload,
        // raising the count to 2.
        applyFor("13770000004", a);
        CooperativeDoctorActivity.sendBroadCast(tab, false);
        App.waitFor(() -> "2".equals(count.getText().toString()));
    }

    /** A long press relieves a cooperation; the server's refusal is shown as its message. */
    @Test
    public void longPressRelievesACooperatingDoctor() {
        String a = newDoctor("13770000011", "戊医生");
        String b = newDoctor("13770000012", "己医生");
        String c = newDoctor("13770000013", "庚医生");
        cooperate("13770000011", "13770000012", b);
        cooperate("13770000011", "13770000013", c);
        CooperativeDoctorActivity tab = messagesTab(login("13770000011"));
        ListView doctors = tab.findViewById(R.id.lv_doctors);
        App.waitFor(() -> doctors.getAdapter().getCount() == 2);
        // 庚医生 ends the cooperation from the other side while the list still shows it
        api("PUT", "/summaries/relieveTTDoctor", "{\"targetDoctorId\":\"" + a + "\"}", session("13770000013"));
        // Position 1 is 庚, since position 0 is 己, as the dialog text below shows; the server's
        // refusal text becomes the toast.
        doctors.getOnItemLongClickListener().onItemLongClick(doctors, null, 1, 1);
        clickDialog(R.id.button1);
        App.waitFor(() -> "你们不是合作医生".equals(App.lastToast()));

        doctors.getOnItemLongClickListener().onItemLongClick(doctors, null, 0, 0);
        assertEquals("确定解除与己医生的合作关系吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        clickDialog(R.id.button1);
        // Relieving 己, the remaining cooperation, leaves the list empty.
        App.waitFor(() -> doctors.getAdapter().getCount() == 0);
    }

    /** The applications list accepts, deletes on a long press, marks all read and returns its result to the tab. */
    @Test
    public void applicationsAreAcceptedDeletedAndMarkedRead() {
        String a = newDoctor("13770000021", "辛医生");
        String b = newDoctor("13770000022", "壬医生");
        newDoctor("13770000023", "癸医生");
        applyFor("13770000022", a);
        applyFor("13770000023", a);
        MainTabActivity tabs = login("13770000021");
        CooperativeDoctorActivity tab = messagesTab(tabs);
        TextView count = tab.findViewById(R.id.tv_apply_count);
        App.waitFor(() -> "2".equals(count.getText().toString()));
        tab.findViewById(R.id.rl_new_apply).performClick();
        IntentForResult open = shadowOf(tabs).getNextStartedActivityForResult();
        CooperationApplyListActivity screen = App.open(open.intent);
        ListView list = screen.findViewById(R.id.pull_refresh_list);
        // The expected string lists 癸 before 壬, so the list shows later applications first.
        App.waitFor(() -> rows(list).split("\\|").length == 2);
        assertEquals("接受\n癸医生\n主治医师\n北京仁和医院\n心内科\n希望合作\n|接受\n壬医生\n主治医师\n北京仁和医院\n心内科\n希望合作\n|", rows(list));

        // Position header count + 1 is 壬's row; its status button accepts the application after
        // the dialog is confirmed.
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.status).performClick();
        clickDialog(R.id.button1);
        App.waitFor(() -> "已同意协作申请".equals(App.lastToast()));
        assertTrue(rows(list).contains("|已接受\n壬医生"));
        // The long press on the first data row deletes 癸's application, leaving only 壬's accepted
        // row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        clickDialog(R.id.button1);
        App.waitFor(() -> "已删除协作申请".equals(App.lastToast()));
        assertTrue(rows(list).startsWith("已接受\n壬医生") && rows(list).split("\\|").length == 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent page = App.nextStarted();
        assertEquals(b, page.getStringExtra("doctor_id"));
        // isHide is read with a default of true, so the check passes only if the intent sets it to
        // false.
        assertTrue(page.getBooleanExtra("isSendMessage", false) && !page.getBooleanExtra("isHide", true));

        // Back finishes with RESULT_OK and status true, which the tab uses to reload its doctors
        // and hide the count.
        screen.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("status", false));
        // the result reaches the tab as Android hands it to a tab group's child (whose id is "2")
        toTab(tabs, "2", open.requestCode, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        ListView doctors = tab.findViewById(R.id.lv_doctors);
        App.waitFor(() -> doctors.getAdapter().getCount() == 1 && count.getVisibility() == View.GONE);
    }

    /** Adding doctors: WeChat invitation (not installed), the doctor network, search with its empty cases. */
    @Test
    public void addDoctorsInvitesSearchesAndOpensTheNetwork() {
        newDoctor("13770000031", "欧阳明");
        String b = newDoctor("13770000032", "欧阳辉");
        String c = newDoctor("13770000033", "欧阳亮");
        cooperate("13770000031", "13770000033", c);
        CooperativeDoctorActivity tab = messagesTab(login("13770000031"));
        tab.findViewById(R.id.rl_add_doctor).performClick();
        ToAddCooperativeDoctorActivity add = App.open(App.nextStarted());
        ListView ways = add.findViewById(R.id.list_view);
        assertEquals("微信邀请\n邀请微信好友成为协作医生\n", App.texts(ways.getAdapter().getView(0, null, ways)));
        // The first way invites through WeChat; it shows the "未安装微信" toast when WeChat is not
        // installed, as in this test.
        ways.performItemClick(null, 0, 0);
        assertEquals("未安装微信", App.lastToast());
        ways.performItemClick(null, 1, 1);
        assertEquals(DoctorNetWorkActivity.class.getName(), App.nextStarted().getComponent().getClassName());
        add.findViewById(R.id.et_search).performClick();

        AddCooperativeDoctorActivity search = App.open(App.nextStarted());
        EditText box = search.findViewById(R.id.et_search);
        // A blank query gives a toast and starts no search.
        box.setText("  ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", App.lastToast());
        box.setText("欧阳");
        // Of the three "欧阳" doctors, 欧阳明 is the logged-in doctor and 欧阳亮 already cooperates, so
        // only 欧阳辉 is expected in the results.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.pull_refresh_list);
        App.waitFor(() -> rows(list).length() > 0);
        assertTrue(rows(list), rows(list).startsWith("欧阳辉\n") && rows(list).split("\\|").length == 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent page = App.nextStarted();
        assertEquals(b, page.getStringExtra("doctor_id"));
        // A doctor found by search is opened with isSendMessage false, unlike a cooperating
        // doctor.
        assertTrue(!page.getBooleanExtra("isSendMessage", true));
        box.setText("没有这位医生");
        // After the query text changes, tv_cancel is clicked; the wait passes once the list holds
        // only header and footer rows and shows its empty view.
        search.findViewById(R.id.tv_cancel).performClick();
        App.waitFor(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + list.getFooterViewsCount()
                && list.getEmptyView().getVisibility() == View.VISIBLE);
        assertTrue(App.texts(list.getEmptyView()).contains("没有找到符合条件的医生"));
    }

    /** An empty note is refused; the application is sent; a second one gets the server's message. */
    @Test
    public void applyForCooperationNeedsANoteAndSendsIt() {
        String a = newDoctor("13770000041", "司马青");
        String b = newDoctor("13770000042", "司马云");
        login("13770000041");
        ApplyCooperationActivity apply = App.open(ApplyCooperationActivity.getStartIntent(RuntimeEnvironment.getApplication(), b));
        apply.findViewById(R.id.base_right_btn).performClick();
        assertEquals("请输入附言", App.lastToast());
        // Runs pending main-looper tasks from the refused submit before the note is entered and
        // sent.
        ShadowLooper.idleMainLooper();
        ((EditText) apply.findViewById(R.id.et_content)).setText("想和您合作");
        apply.findViewById(R.id.base_right_btn).performClick();
        App.waitFor(apply::isFinishing);
        assertEquals("协作申请已发送", App.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        // The application is checked from 司马云's side: the first fetched entry must carry the
        // applicant's id and the note.
        JsonObject got = api("GET", "/apply/doctorFetchTTDoctors", null, session("13770000042"))
                .getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(a, got.get("profileId").getAsString());
        assertEquals("想和您合作", got.get("postscript").getAsString());
    }

    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // The loop runs only over data rows, skipping headers and footers; each row's texts end
        // with "|", so split("\\|").length gives the row count and an empty list gives "".
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            sb.append(App.texts(list.getAdapter().getView(i, null, list))).append("|");
        }
        return sb.toString();
    }

    /** The doctor with phone `from` applies for cooperation with doctor `toId`; returns the application id. */
    static String applyFor(String from, String toId) {
        // Sends a type 2 application with the fixed note "希望合作", which the applications list
        // shows, and returns the new application's "_id".
        return api("POST", "/apply/transferTreatmentDoctor", "{\"type\":2,\"approvalId\":\"" + toId + "\",\"postscript\":\"希望合作\"}",
                session(from)).get("_id").getAsString();
    }

    /** Makes the two doctors cooperate (the second accepts the first's application). */
    static void cooperate(String phoneA, String phoneB, String idB) {
        String apply = applyFor(phoneA, idB);
        // The approving PUT is made with phoneB's session, since only the receiver of the
        // application accepts it.
        api("PUT", "/apply/transferTreatmentDoctor", "{\"id\":\"" + apply + "\",\"approved\":true}", session(phoneB));
    }

    /** Hands a result to a tab's child as Android does: through the tab group, to the child with that id. */
    static void toTab(MainTabActivity tabs, String tab, int requestCode, int resultCode, Intent data) {
        try {
            // dispatchActivityResult is called by reflection with the argument list this method
            // takes on the running platform, including a ComponentCaller looked up by name.
            ReflectionHelpers.callInstanceMethod(Activity.class, tabs, "dispatchActivityResult", from(String.class, tab),
                    from(int.class, requestCode), from(int.class, resultCode), from(Intent.class, data),
                    from(Class.forName("android.app.ComponentCaller"), null), from(String.class, "result"));
        } catch (ClassNotFoundException e) {
            // If the ComponentCaller class is missing, the failure is raised as an AssertionError
            // so the test fails rather than silently skipping delivery.
            throw new AssertionError(e);
        }
    }
}
