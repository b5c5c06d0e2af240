/*
 * Exercises the matters tab and provides the static helpers that other test classes reuse. Server
 * data is set up through the app's own DoctorEndTask requests, each wrapped by call so it runs to
 * completion and fails on an error answer. actAs stores the answering account through
 * UserManager.login, which replaces the current user. For that reason, a test that seeds data as
 * one doctor and then opens mattersTab for another must do its seeding first. Rows are found by
 * topic and their views are built straight from the adapter, so the checks do not depend on what
 * the list has laid out.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.bean.User;
import com.lanmevan.doctor.db.DBInstance;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.LoadingHelper;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.consultation.ApplyConsultationActivity;
import com.lanmevan.doctor.ui.consultation.ConsultationDetailActivity;
import com.lanmevan.doctor.ui.consultation.MatterActivity;
import com.lanmevan.doctor.ui.consultation.SiftActivity;
import com.lanmevan.doctor.ui.setting.DoctorIndexActivity;
import com.lanmevan.doctor.ui.setting.FeedBackActivity;
import com.lanmevan.doctor.util.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Random;
import java.util.function.Consumer;

/** The matters tab; and the helpers the consultation, chat and referral tests share. */
@RunWith(RobolectricTestRunner.class)
public class MatterTest {

    /**
     * One generator shared by every newDoctor call in the run.
     */
    private static final Random RANDOM = new Random();

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs one request of the app's DoctorEndTask and returns its answer; an error answer fails. */
    static <T> T call(Consumer<AsyncTaskListener<T>> request) {
        // box[0] holds the answer and box[1] the outcome: null while pending, empty on success,
        // and a message on failure. An array is used so the anonymous listener can write into it.
        Object[] box = new Object[2];
        request.accept(new AsyncTaskListener<T>() {
            public void onSuccess(T value) {
                box[0] = value;
                box[1] = "";
            }

            public void onFailure(FailureBean result) {
                box[1] = "failed: " + result.getMsg();
            }
        });
        // Polls until either callback has run. The empty-string check then turns a failure into an
        // assertion error that carries the server's message.
        App.waitFor(() -> box[1] != null);
        assertEquals("", box[1]);
        // The cast is unchecked. A success that delivers null passes through as null.
        @SuppressWarnings("unchecked") T value = (T) box[0];
        return value;
    }

    static JsonElement json(Consumer<AsyncTaskListener<JsonElement>> request) {
        return call(request);
    }

    /**
     * Reads the _id field of an object answer; any other kind of answer throws.
     */
    static String id(JsonElement answer) {
        return answer.getAsJsonObject().get("_id").getAsString();
    }

    /** A newly registered and approved doctor (骨科), password 123456: {id, phone}. */
    static String[] newDoctor(String name) {
        // Appends 8 digits to 136: nextInt ranges from 0 to 89999999, so the suffix spans 10000000
        // to 99999999. For example, 5 gives 13610000005.
        String phone = "136" + (10000000 + RANDOM.nextInt(90000000));
        return new String[]{App.newDoctor(phone, name, "dp401", "主治医师"), phone};
    }

    /** Acts as this doctor towards the server (to set up data), without the chat login. */
    static void actAs(String phone) {
        // Logs in with the fixed password and parses the account object with the app's Gson. The
        // user is marked as logged in before being stored.
        JsonElement answer = json(l -> DoctorEndTask.login(app(), phone, "123456", l));
        User user = GsonUtils.getInstance().fromJson(answer.getAsJsonObject().get("account"), User.class);
        user.setIsLogin(true);
        UserManager.login(user);
    }

    /** The creator asks the doctor for a consultation; returns its id. */
    static String newMatter(String creatorPhone, String doctorId, String topic, String patientTel) {
        // The creator becomes the current user here, so whichever doctor the screen needs must log
        // in afterwards.
        actAs(creatorPhone);
        // Only the approver list, topic, a fixed description and the patient phone are passed; the
        // other arguments are null.
        return id(json(l -> DoctorEndTask.applyConsultation(app(), Arrays.asList(doctorId), null, topic, "病情描述",
                null, null, patientTel, null, l)));
    }

    /** The matter as the server shows it to the current doctor. */
    static Matter matter(String id) {
        // The explicit listener type fixes T as Matter for the generic call.
        return call((AsyncTaskListener<Matter> l) -> DoctorEndTask.getMatter(app(), id, l));
    }

    /** Logs in and opens the matters tab, its list loaded. */
    static MatterActivity mattersTab(String phone) {
        MainTabActivity tabs = login(phone);
        // Tab 1 is selected before its activity is fetched under the key "1".
        tabs.setCurrentTab(1);
        MatterActivity matters = (MatterActivity) tabs.getLocalActivityManager().getActivity("1");
        // Reads the screen's private mLoadingHelper by reflection and waits until it shows
        // content. Renaming that field breaks this helper.
        App.waitFor(() -> ((LoadingHelper) ReflectionHelpers.getField(matters, "mLoadingHelper")).isContentViewVisible());
        return matters;
    }

    /** The position of the matter with this topic, or -1. */
    static int row(ListView list, String topic) {
        // Every adapter item is cast to Matter, and the first match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (topic.equals(((Matter) list.getAdapter().getItem(i)).getTopic())) return i;
        }
        return -1;
    }

    static View rowView(ListView list, int position) {
        // Builds a new row view with no view to recycle, independent of what is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static void longClickRow(ListView list, int position) {
        // The position given to the listener is offset by the header count, as ListView positions
        // include headers. The last argument, the row id, is the plain adapter position.
        list.getOnItemLongClickListener().onItemLongClick(list, rowView(list, position), position + list.getHeaderViewsCount(), position);
    }

    /** What "apply for a consultation" on this doctor's page starts. */
    static Intent applyIntent(String doctorId) {
        // Waits until the page's private mDoctor has loaded, so the apply click acts on a filled
        // page.
        DoctorIndexActivity page = App.open(DoctorIndexActivity.getStartIntent(app(), doctorId, "医生"));
        App.waitFor(() -> ReflectionHelpers.getField(page, "mDoctor") != null);
        click(page, R.id.apply_consultation);
        return App.nextStarted();
    }

    /** Whether this toast was shown (screens still open behind may toast after it). */
    static boolean toasted(int id) {
        // showedToast searches every toast shown so far, unlike lastToast, which sees only the
        // latest.
        return ShadowToast.showedToast(string(id));
    }

    static String string(int id) {
        return app().getString(id);
    }

    @Test
    public void unreadMatterIsMarkedReadAndOpensItsDetail() {
        String[] a = newDoctor("申请医生"), b = newDoctor("会诊医生");
        // The matter is created as a, and b only becomes the user when mattersTab logs in.
        String id = newMatter(a[1], b[0], "术后随访请会诊", null);
        MatterActivity matters = mattersTab(b[1]);
        ListView list = list(matters);
        int pos = row(list, "术后随访请会诊");
        assertTrue(App.texts(rowView(list, pos)).contains(string(R.string.matter_untreated)));
        assertEquals(View.VISIBLE, rowView(list, pos).findViewById(R.id.unread_sign).getVisibility());
        // The tab bar belongs to the parent MainTabActivity and is reached through getParent.
        View prompt = ((ViewGroup) matters.getParent().findViewById(R.id.tab_bar)).getChildAt(1).findViewById(R.id.tab_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        // Opening the row passes the Matter itself as a serializable extra. The matter becomes
        // read in the adapter and on the server, the row sign drops to INVISIBLE and the bar
        // prompt to GONE.
        clickRow(list, pos);
        Intent detail = App.nextStarted();
        assertEquals(ConsultationDetailActivity.class.getName(), className(detail));
        assertEquals(id, ((Matter) detail.getSerializableExtra("matter")).getId());
        App.waitFor(() -> ((Matter) list.getAdapter().getItem(pos)).hasRead());
        assertEquals(View.INVISIBLE, rowView(list, pos).findViewById(R.id.unread_sign).getVisibility());
        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(matter(id).hasRead());
    }

    @Test
    public void longPressDeletesAMatterAndAPushRecoversIt() {
        String[] a = newDoctor("申请医生"), b = newDoctor("会诊医生");
        String id = newMatter(a[1], b[0], "待删除的会诊", null);
        MatterActivity matters = mattersTab(b[1]);
        ListView list = list(matters);
        longClickRow(list, row(list, "待删除的会诊"));
        assertTrue(dialogText().contains(string(R.string.matter_dialog_content)));
        clickDialog(R.id.button1);
        App.waitFor(() -> row(list, "待删除的会诊") < 0);
        // Deleting hides the matter rather than removing it: the server still answers for it, with
        // isVisible false.
        assertFalse(matter(id).isVisible());

        // news of the matter arrives as a push: the hidden matter comes back
        MatterActivity.sendBroadCast(matters, false, "请补充检查", id);
        // The broadcast carries false, a reason and the id. The matter returns with that reason
        // and the rejected text as its last message, and is visible on the server again.
        App.waitFor(() -> row(list, "待删除的会诊") >= 0);
        Matter back = (Matter) list.getAdapter().getItem(row(list, "待删除的会诊"));
        assertEquals("请补充检查", back.getReason());
        assertEquals(string(R.string.matter_been_rejected), back.getLastMessage());
        assertTrue(matter(id).isVisible());
    }

    @Test
    public void siftReloadsTheListWithTheChosenStoredTags() {
        MatterActivity matters = mattersTab("13800000001");
        ListView list = list(matters);
        // The seeded account lists one matter that the chosen tag filters out and one that it
        // keeps.
        assertTrue(row(list, "反复胸闷一周") >= 0);
        click(matters, R.id.sift);
        Intent siftIntent = App.nextStarted();
        SiftActivity sift = App.open(siftIntent);
        ViewGroup tags = sift.findViewById(R.id.sift_layout);
        assertTrue(App.texts(tags).startsWith("高血压\n"));
        // Choosing any tag reveals clear_tv.
        tags.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, sift.findViewById(R.id.clear_tv).getVisibility());
        // The right button returns the chosen tags as a string list under the key tag.
        click(sift, R.id.base_right_btn);
        Intent result = shadowOf(sift).getResultIntent();
        assertEquals(Arrays.asList("高血压"), result.getStringArrayListExtra("tag"));

        // The result is handed back to the matters screen with the original request intent, which
        // starts the filtered reload.
        shadowOf(matters).receiveResult(siftIntent, Activity.RESULT_OK, result);
        App.waitFor(() -> row(list, "反复胸闷一周") < 0);
        assertTrue(row(list, "血压控制不佳") >= 0);
    }

    @Test
    public void draftSavedOnBackIsListedFirstReopensAndIsDeletedLocally() {
        String[] b = newDoctor("会诊医生");
        // b is created first, then the applicant, who is logged in by mattersTab.
        MatterActivity matters = mattersTab(newDoctor("申请医生")[1]);
        ListView list = list(matters);
        ApplyConsultationActivity apply = App.open(applyIntent(b[0]));
        ((EditText) apply.findViewById(R.id.title)).setText("未写完的会诊");
        // Backing out with a title typed asks about keeping the draft. Confirming starts the tab
        // screen on tab 1.
        apply.onBackPressed();
        assertTrue(dialogText().contains(string(R.string.apply_consultation_exit_tips)));
        clickDialog(R.id.button1);
        assertEquals(1, App.nextStarted().getIntExtra("tab", -1));

        // the add broadcast put the draft on top of the open list
        assertEquals(0, row(list, "未写完的会诊"));
        // The draft row is labelled with the draft text rather than a status.
        assertTrue(App.texts(rowView(list, 0)).contains(string(R.string.matter_draft)));
        clickRow(list, 0);
        ApplyConsultationActivity again = App.open(App.nextStarted());
        assertEquals("未写完的会诊", ((EditText) again.findViewById(R.id.title)).getText().toString());
        // ll_choose opens a picker dialog whose list has three entries here.
        click(again, R.id.ll_choose);
        assertEquals(3, ((ListView) dialog().findViewById(R.id.list_view)).getAdapter().getCount());

        // Deleting a draft needs no wait: the row goes at once, and the local matter table is left
        // empty.
        longClickRow(list, 0);
        clickDialog(R.id.button1);
        assertEquals(-1, row(list, "未写完的会诊"));
        assertTrue(DBInstance.getInstance().getAllMatters().isEmpty());
    }

    @Test
    public void feedbackAsksForContentThenSendsIt() {
        MatterActivity matters = mattersTab(newDoctor("反馈医生")[1]);
        click(matters, R.id.feedback);
        FeedBackActivity feedback = App.open(App.nextStarted());
        // Sending with empty content only toasts the empty-advice text.
        click(feedback, R.id.base_right_btn);
        assertEquals(string(R.string.feedback_advice_empty), App.lastToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        click(feedback, R.id.base_right_btn);
        App.waitFor(feedback::isFinishing);
        // The success toast need not be the last one shown, hence toasted.
        assertTrue(toasted(R.string.feedback_success));
    }
}
