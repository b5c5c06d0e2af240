/*
 * Tests the record editor, an activity whose content is a BridgeWebView page. The test plays the
 * page's side: answerPage replies to a handler the editor called, and sendFromPage makes a call as
 * the page would. Shared helpers fire onPageFinished, answer checkStatus to set the title bar,
 * then tap the right button and answer save with record JSON. The tests check the URL loaded for
 * each way of opening the editor and the result handed back to the consultation form. They also
 * cover comment alerts, picture and video uploads, and back handling that asks the page first.
 * Further tests cover a banner page after a load error and the pages the editor opens for sharing,
 * pictures, doctors and consultations.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.constant.APIConstant;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.ui.BrowsePicturesActivity;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.consultation.ConsultationDetailActivity;
import com.lanmevan.doctor.ui.doctorcircle.AddDoctorCircleActivity;
import com.lanmevan.doctor.ui.emr.MyEmrListActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.ui.setting.DoctorIndexActivity;
import com.lanmevan.doctor.ui.video.RecorderVideoActivity;
import com.lanmevan.doctor.view.photoPicker.PhotoPickerController;
import com.lanmevan.doctor.view.photoPicker.PhotoPickerView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The record editor, its page driven through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    /**
     * Application context, used to build start intents and resolve expected strings.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Backend base address from the doctor.host system property; loaded, uploaded and shared URLs
     * are checked against it.
     */
    private final String host = System.getProperty("doctor.host");

    private static BridgeWebView web(Activity editor) {
        return editor.findViewById(R.id.web_view);
    }

    /** The page's oldest unanswered call to that handler, or null when there is none. */
    private static BridgeWebView.PageCall call(BridgeWebView web, String handler) {
        // Matching is by handler name only; the caller reads the returned call's data.
        for (BridgeWebView.PageCall c : web.getPageCalls()) if (c.handlerName.equals(handler)) return c;
        return null;
    }

    /** The page loads and says which button the title bar shows. */
    private static void pageLoaded(WebViewActivity editor, String checkStatus) {
        // Fires onPageFinished with the last loaded URL, as a finished load would. answerPage must
        // then return true, which shows the editor has asked the page for checkStatus by this
        // point.
        shadowOf(web(editor)).getWebViewClient().onPageFinished(web(editor), shadowOf(web(editor)).getLastLoadedUrl());
        assertTrue(web(editor).answerPage("checkStatus", checkStatus));
        // Runs main-looper work so the title and right button reflect the checkStatus answer.
        ShadowLooper.idleMainLooper();
    }

    /** The page's record, handed over when the doctor taps 保存. */
    private static void save(WebViewActivity editor, String record) {
        // An empty title with btnInfo saveEMR gives the right button its save text, so the tap
        // that follows asks the page to save.
        pageLoaded(editor, "{\"title\":\"\",\"btnInfo\":\"saveEMR\"}");
        editor.findViewById(R.id.base_right_btn).performClick();
        // A true return shows the tap made the editor call the save handler, and the record JSON
        // is its answer.
        assertTrue(web(editor).answerPage("save", record));
    }

    private static String record(String name, String sex, int age) {
        // Age is an unquoted JSON number. For example, record("赵六", "女", 61) later comes back as
        // the patient line "赵六 女 61岁".
        return "{\"title\":\"高血压病历\",\"code\":\"hypertension\",\"customerName\":\"" + name + "\",\"customerSex\":\""
                + sex + "\",\"customerAge\":" + age + ",\"chiefComplaint\":\"头痛\"}";
    }

    @Test
    public void newRecordFromIndexIsSavedListedAndBackGoesToDoctorCentre() {
        MainTabActivity tabs = login(EmrTest.newDoctor());
        tabs.setCurrentTab(0);
        View common = tabs.getLocalActivityManager().getActivity("0").findViewById(R.id.ll_common_emr);
        // The common-record entry is clicked only after its tag is set, which the test takes as
        // the index having loaded.
        App.waitFor(() -> common.getTag() != null);
        common.performClick();
        WebViewActivity editor = App.open(started(WebViewActivity.class));
        // The exact URL for a new common record is the record address with user id, session token,
        // ver=2 and code=common. It has no emrId and no policyCode.
        assertEquals(APIConstant.URL_EMR + "?userId=" + UserManager.getUserId() + "&token=" + UserManager.getSessionToken()
                + "&ver=2&code=common", shadowOf(web(editor)).getLastLoadedUrl());

        View progress = editor.findViewById(R.id.progress_tv);
        // Progress 40 shows the progress label; at 100 it is hidden only after two seconds of
        // looper time, so the hiding is delayed.
        shadowOf(web(editor)).getWebChromeClient().onProgressChanged(web(editor), 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(web(editor)).getWebChromeClient().onProgressChanged(web(editor), 100);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, progress.getVisibility());
        pageLoaded(editor, "{\"title\":\"新建病历\",\"btnInfo\":\"saveEMR\"}");
        assertEquals("新建病历", ((TextView) editor.findViewById(R.id.base_title)).getText().toString());
        TextView right = editor.findViewById(R.id.base_right_btn);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(app.getString(R.string.save), right.getText().toString());
        right.performClick();
        // The saved JSON carries name, sex and age, which the record list later shows as "王五 男
        // 30岁".
        assertTrue(web(editor).answerPage("save", "{\"title\":\"通用病历\",\"code\":\"common\",\"customerName\":\"王五\","
                + "\"customerSex\":\"男\",\"customerAge\":30}"));
        App.waitFor(editor::isFinishing);
        // Saving a record opened from the index also broadcasts an intent with action com.close.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.close".equals(i.getAction())));

        MyEmrListActivity records = App.open(started(MyEmrListActivity.class));
        App.waitFor(() -> App.texts(list(records)).contains("王五 男 30岁"));
        // A list row joins the title, the status 未会诊 and the patient line with newlines.
        assertTrue(App.texts(list(records)).contains("通用病历\n未会诊\n王五 男 30岁"));
        records.onBackPressed();
        // Back from the record list starts the main tabs on tab 3.
        assertEquals(3, started(MainTabActivity.class).getIntExtra("tab", -1));
    }

    @Test
    public void recordForConsultationFormIsCreatedThenUpdatedButNotAnothersRecord() {
        login(EmrTest.newDoctor());
        // the consultation form's chooser: a 高血压 record for a 心内科 doctor (group code 1)
        WebViewActivity editor = App.open(WebViewActivity.getStartIntent(app, "高血压病历", null, null, "hypertension", 1, true));
        // Group code 1 adds policyCode=1 after the code parameter.
        assertTrue(shadowOf(web(editor)).getLastLoadedUrl().endsWith("&ver=2&code=hypertension&policyCode=1"));
        save(editor, record("赵六", "女", 61));
        App.waitFor(editor::isFinishing);
        // Opened from the consultation form, the editor returns RESULT_OK with title, patient
        // line, code and the new record's id.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("高血压病历", result.getStringExtra("title"));
        // The returned patient line ends with a trailing space.
        assertEquals("赵六 女 61岁 ", result.getStringExtra("result"));
        assertEquals("hypertension", result.getStringExtra("code"));
        String id = result.getStringExtra("id");

        // the form reopens the chosen record
        WebViewActivity again = App.open(WebViewActivity.getStartIntent(app, "高血压病历", id, null, "hypertension", -1, true));
        // With an id and policy -1, the URL carries emrId before code and has no policyCode.
        assertTrue(shadowOf(web(again)).getLastLoadedUrl().endsWith("&ver=2&emrId=" + id + "&code=hypertension"));
        save(again, record("赵六", "女", 62));
        App.waitFor(again::isFinishing);
        assertEquals(id, shadowOf(again).getResultIntent().getStringExtra("id"));
        assertEquals("赵六 女 62岁 ", shadowOf(again).getResultIntent().getStringExtra("result"));
        // The stored record is fetched over HTTP to confirm the update reached the backend, not
        // just the returned intent.
        assertTrue(http("GET", "/emr?emrId=" + id, null, null).contains("赵六 女 62岁"));

        // Record e01 is refused with 无权修改该病历 for this new doctor, and the editor stays open
        // instead of returning a result.
        WebViewActivity other = App.open(WebViewActivity.getStartIntent(app, "高血压病历", "e01", null, "hypertension", -1, true));
        save(other, record("张三", "男", 57));
        App.waitFor(() -> "无权修改该病历".equals(App.lastToast()));
        assertFalse(other.isFinishing());
    }

    @Test
    public void commentIsPublishedFromThePageOrItsLeavingAlert() {
        login(EmrTest.newDoctor());
        WebViewActivity editor = App.open(WebViewActivity.getStartIntent(app, "高血压病历", null, null, "hypertension", -1, true));
        save(editor, record("钱七", "男", 45));
        App.waitFor(editor::isFinishing);
        String id = shadowOf(editor).getResultIntent().getStringExtra("id");

        // opened from my records, the page asks for the comment button
        WebViewActivity page = App.open(WebViewActivity.getStartIntent(app, "高血压病历", id, null, "hypertension", 0, true, true));
        pageLoaded(page, "{\"title\":\"病历点评\",\"btnInfo\":\"commentPublish\"}");
        // Answering with btnInfo commentPublish gives the right button the webview_right_title
        // text.
        assertEquals(app.getString(R.string.webview_right_title), ((TextView) page.findViewById(R.id.base_right_btn)).getText().toString());
        // The page's showCommentNoDataAlert call opens a dialog containing webview_comment_empty.
        web(page).sendFromPage("showCommentNoDataAlert", null, null);
        assertTrue(dialogText().contains(app.getString(R.string.webview_comment_empty)));

        web(page).sendFromPage("showCommentEditedAlert", null, null);
        assertTrue(dialogText().contains(app.getString(R.string.apply_consultation_comment_warning)));
        clickDialog(R.id.button1); // 提交
        // Confirming the alert makes the editor ask the page for its comment through addComment,
        // and the answered content is what gets published.
        assertTrue(web(page).answerPage("addComment", "{\"content\":\"建议复查心电图\"}"));
        // The record, fetched over HTTP, then contains the comment prefixed 点评：.
        App.waitFor(() -> http("GET", "/emr?emrId=" + id, null, null).contains("点评：建议复查心电图"));
        // Publishing a comment leaves the editor open.
        assertFalse(page.isFinishing());
    }

    @Test
    public void pagePicksPicturesAndRecordsVideoThatAreUploadedForIt() throws Exception {
        login("13800000001");
        WebViewActivity editor = App.open(WebViewActivity.getStartIntent(app, "通用病历", null, "common", -1, true, true));
        List<String> answers = new ArrayList<>();

        // A non-numeric count gets no answer, while "2" is echoed back and sets the photo picker's
        // maximum to 2.
        web(editor).sendFromPage("uploadImg", "两张", answers::add);
        assertTrue(answers.isEmpty());
        web(editor).sendFromPage("uploadImg", "2", answers::add);
        assertEquals(Arrays.asList("2"), answers);
        assertEquals(2, PhotoPickerController.getInstance().getMaxCount());
        clickRow((ListView) dialog().findViewById(R.id.list_view), 1); // 相册上传
        Intent album = started(PhotoPickerView.class);
        // Two cache files with known contents are returned as the album selection, so the uploads
        // can be matched by content.
        File a = new File(app.getCacheDir(), "ecg.jpg"), b = new File(app.getCacheDir(), "xray.jpg");
        Files.write(a.toPath(), "ecg".getBytes(StandardCharsets.UTF_8));
        Files.write(b.toPath(), "xray".getBytes(StandardCharsets.UTF_8));
        // The album result lists the chosen paths under selectedList.
        shadowOf(editor).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectedList", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath()))));
        // After uploading, the editor calls the page's pull handler with a JSON array of the two
        // file keys.
        App.waitFor(() -> call(web(editor), "pull") != null);
        JSONArray keys = new JSONArray(call(web(editor), "pull").data);
        assertEquals(2, keys.length());
        // The key order is not checked, so the two downloaded contents are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList("ecg", "xray")), new HashSet<>(Arrays.asList(
                http("GET", "/files/" + keys.getString(0), null, null), http("GET", "/files/" + keys.getString(1), null, null))));

        web(editor).sendFromPage("sendVideo", "", null);
        // sendVideo starts RecorderVideoActivity for result with request code 19.
        ShadowActivity.IntentForResult rec = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(RecorderVideoActivity.class.getName(), rec.intent.getComponent().getClassName());
        assertEquals(19, rec.requestCode);
        // A camera is registered with Robolectric so the recorder finds one when it opens.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        RecorderVideoActivity recorder = App.open(rec.intent);
        recorder.findViewById(R.id.recorder_btn).performClick();
        // The first tap starts recording. The file the recorder chose is read through reflection
        // and given content before the second tap stops recording and finishes.
        File clip = ReflectionHelpers.getField(recorder, "mVideoFile");
        Files.write(clip.toPath(), "mp4 clip".getBytes(StandardCharsets.UTF_8)); // what the camera records
        recorder.findViewById(R.id.recorder_btn).performClick();
        assertTrue(recorder.isFinishing());
        // The recorder's result intent is fed back to the editor as the answer to the same start
        // intent.
        shadowOf(editor).receiveResult(rec.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        App.waitFor(() -> call(web(editor), "videoPull") != null);
        String videoUrl = call(web(editor), "videoPull").data;
        // videoPull receives a full URL under host/files/; removing host gives the path fetched to
        // compare the contents.
        assertTrue(videoUrl, videoUrl.startsWith(host + "/files/"));
        assertEquals("mp4 clip", http("GET", videoUrl.substring(host.length()), null, null));
        // Handling the video does not produce a second pull call; only the picture upload made
        // one.
        assertEquals(1, web(editor).getPageCalls().stream().filter(c -> c.handlerName.equals("pull")).count());
    }

    @Test
    public void backAsksThePageWhetherTheRecordChanged() {
        login("13800000001");
        Intent intent = WebViewActivity.getStartIntent(app, "高血压病历", "e01", "m05", "hypertension", -1, true);
        WebViewActivity editor = App.open(intent);
        // The page's alert call shows its text in a dialog.
        web(editor).sendFromPage("alert", "年龄请填写数字", null);
        assertTrue(dialogText().contains("年龄请填写数字"));

        editor.onBackPressed();
        // Back asks the page through goBack. isBack false keeps the editor open even after a
        // second of looper time.
        assertTrue(web(editor).answerPage("goBack", "{\"isBack\":false}"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(editor.isFinishing());
        web(editor).sendFromPage("showEMREditedAlert", null, null);
        // The page then asks for the edited-record alert, which warns about quitting.
        assertTrue(dialogText().contains(app.getString(R.string.apply_consultation_quit_warning)));
        clickDialog(R.id.button2); // 退出
        assertTrue(editor.isFinishing());

        WebViewActivity unchanged = App.open(intent);
        unchanged.onBackPressed();
        // isBack true finishes the editor at once.
        assertTrue(web(unchanged).answerPage("goBack", "{\"isBack\":true}"));
        assertTrue(unchanged.isFinishing());

        WebViewActivity silent = App.open(intent); // a page that never answers
        silent.onBackPressed();
        assertFalse(silent.isFinishing());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // With no answer, the editor finishes by itself within 600 ms of looper time.
        assertTrue(silent.isFinishing());

        // a banner page: back goes to the index tab
        WebViewActivity banner = App.open(WebViewActivity.getStartIntent(app, "远程会诊平台上线", host + "/marketing/consultation", true, true));
        // A banner opened with a URL loads it as given, without user id or token.
        assertEquals(host + "/marketing/consultation", shadowOf(web(banner)).getLastLoadedUrl());
        WebViewClient client = shadowOf(web(banner)).getWebViewClient();
        // A host-lookup error before onPageFinished hides the web view. Refresh plus a clean
        // finish shows it again and hides the refresh button.
        client.onReceivedError(web(banner), WebViewClient.ERROR_HOST_LOOKUP, "no network", host + "/marketing/consultation");
        client.onPageFinished(web(banner), host + "/marketing/consultation");
        assertEquals(View.GONE, web(banner).getVisibility());
        banner.findViewById(R.id.refresh_btn).performClick();
        client.onPageFinished(web(banner), host + "/marketing/consultation");
        assertEquals(View.VISIBLE, web(banner).getVisibility());
        assertEquals(View.GONE, banner.findViewById(R.id.refresh_btn).getVisibility());
        // Banner pages are never asked for checkStatus.
        assertNull(call(web(banner), "checkStatus"));
        banner.onBackPressed();
        // Back from a banner starts the main tabs on tab 0 and finishes the banner page.
        assertEquals(0, started(MainTabActivity.class).getIntExtra("tab", -1));
        assertTrue(banner.isFinishing());
    }

    @Test
    public void pageSharesExpandsPicturesOpensDoctorAndConsultation() {
        MainTabActivity tabs = login("13800000001");
        WebViewActivity editor = App.open(WebViewActivity.getStartIntent(app, "高血压病历", "e01", "m05", "hypertension", 0, true, true));
        // The share data carries URL, title, a two-line content and an icon.
        web(editor).sendFromPage("showSharePopView", "{\"shareUrl\":\"" + host + "/emr?emrId=e01\",\"title\":\"高血压病历\","
                + "\"content\":\"张三 男 56岁\\n头晕两月\",\"icon\":\"" + host + "/files/emr_icon.png\"}", null);
        // The share popup's view is reached through two private fields by reflection.
        View popup = ReflectionHelpers.getField(ReflectionHelpers.getField(editor, "mPopupWindow"), "mPopupView");
        popup.findViewById(R.id.share_friend).performClick();
        // Sharing to WeChat friends only reports WeChat missing.
        assertEquals(app.getString(R.string.wx_uninstalled), App.lastToast());
        popup.findViewById(R.id.doctor_share_timeline).performClick();
        Intent post = started(AddDoctorCircleActivity.class);
        assertEquals("e01", post.getStringExtra("emrId"));
        assertEquals("高血压病历", post.getStringExtra("emrTitle"));
        // Only the first line of the shared content, the part before the newline, reaches the
        // doctor-circle post as emrContent.
        assertEquals("张三 男 56岁", post.getStringExtra("emrContent"));
        assertEquals(host + "/files/emr_icon.png", post.getStringExtra("emrIcon"));
        assertEquals(host + "/emr?emrId=e01", post.getStringExtra("emrUrl"));

        // expand passes the picture list and the index to start at, here 1.
        web(editor).sendFromPage("expand", "{\"current\":1,\"img\":[\"ecg.png\",\"xray.png\"]}", null);
        Intent pictures = started(BrowsePicturesActivity.class);
        assertEquals(Arrays.asList("ecg.png", "xray.png"), pictures.getStringArrayListExtra("img_urls"));
        assertEquals(1, pictures.getIntExtra("currentPosition", -1));
        web(editor).sendFromPage("doctorInfo", "{\"id\":\"d04\"}", null);
        Intent doctor = started(DoctorIndexActivity.class);
        assertEquals("d04", doctor.getStringExtra("doctor_id"));
        // doctorInfo opens that doctor's page with isSendMessage set.
        assertTrue(doctor.getBooleanExtra("isSendMessage", false));

        // a consultation's record, opened from the consultations tab: the page asks for the detail button
        tabs.setCurrentTab(1);
        ListView matters = list(tabs.getLocalActivityManager().getActivity("1"));
        // Tab 1 lists consultations; the test waits until the adapter holds more than two items.
        App.waitFor(() -> matters.getAdapter().getCount() > 2);
        for (int i = 0; i < matters.getAdapter().getCount(); i++) {
            Object item = matters.getAdapter().getItem(i);
            if (item instanceof Matter && "m02".equals(((Matter) item).getId())) {
                // Adapter positions include the list's header views, so the header count is
                // subtracted before clickRow.
                clickRow(matters, i - matters.getHeaderViewsCount());
            }
        }
        WebViewActivity record = App.open(started(WebViewActivity.class));
        // changeTitle with btnInfo pic sets the title and makes the right button open the
        // consultation detail.
        web(record).sendFromPage("changeTitle", "{\"title\":\"会诊病历\",\"btnInfo\":\"pic\"}", null);
        assertEquals("会诊病历", ((TextView) record.findViewById(R.id.base_title)).getText().toString());
        ShadowLooper.idleMainLooper();
        record.findViewById(R.id.base_right_btn).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(ConsultationDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // For a record opened from a consultation, the detail starts for result with request code
        // 22, the Matter m02 and isHide true.
        assertEquals(22, detail.requestCode);
        assertEquals("m02", ((Matter) detail.intent.getSerializableExtra("matter")).getId());
        assertTrue(detail.intent.getBooleanExtra("isHide", false));

        // the editor knows its consultation by id only; tags changed in the detail come back
        web(editor).sendFromPage("changeTitle", "{\"title\":\"高血压病历\",\"btnInfo\":\"pic\"}", null);
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.base_right_btn).performClick();
        Intent byId = shadowOf(editor).getNextStartedActivityForResult().intent;
        // This editor was opened with only the id m05, so the detail intent carries consultationId
        // instead of a Matter.
        assertEquals("m05", byId.getStringExtra("consultationId"));
        // The detail's web_tag result is delivered back, and the editor stays open.
        shadowOf(editor).receiveResult(byId, Activity.RESULT_OK, new Intent().putStringArrayListExtra("web_tag", new ArrayList<>(Arrays.asList("随访"))));
        assertFalse(editor.isFinishing());
    }
}
