/*
 * Robolectric tests for the medical-record screens, mostly logged in as the seeded account
 * 13800000001 whose records (高血压病历 e01 tied to consultation m05, and 糖尿病病历) the assertions name.
 * Each test reaches a screen by a tab click or its static getStartIntent and waits for server
 * data. It acts on rows through clickRow, then checks either the intent the screen started or the
 * result the activity set. The two template screens are shown to close on
 * sendCloseActivityReceiver's broadcast. The video test calls the player's listeners directly
 * through ShadowVideoView.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.emr.AddOrShowEHRActivity;
import com.lanmevan.doctor.ui.emr.MyEmrListActivity;
import com.lanmevan.doctor.ui.emr.RecommendEmrActivity;
import com.lanmevan.doctor.ui.emr.RecommendEmrListActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.ui.video.VideoViewActivity;
import com.lanmevan.doctor.view.photoPicker.PhotoPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** My records, a patient record in a consultation, recommended templates, video. */
@RunWith(RobolectricTestRunner.class)
public class EmrTest {

    /**
     * Application context for building start intents and reading string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A new doctor of 心内科 (北京仁和医院), registered and approved; returns the phone number. */
    static String newDoctor() {
        // The number is "137" followed by eight digits of the current microsecond count. For
        // example nanoTime 123456789012345 gives 123456789012, mod 100000000 is 56789012, so
        // "13756789012". Two calls within the same microsecond would share a number.
        String phone = String.format("137%08d", (System.nanoTime() / 1000) % 100000000L);
        App.newDoctor(phone, "周扬");
        return phone;
    }

    @Test
    public void myRecordsFromDoctorCentreOpenInTheEditor() {
        MainTabActivity tabs = login("13800000001");
        // Tab 3 holds the emr_layout entry that opens my records.
        tabs.setCurrentTab(3);
        tabs.getLocalActivityManager().getActivity("3").findViewById(R.id.emr_layout).performClick();
        MyEmrListActivity records = App.open(started(MyEmrListActivity.class));
        // The test waits for at least the two seeded records.
        App.waitFor(() -> list(records).getAdapter().getCount() >= 2);
        String texts = App.texts(records.getWindow().getDecorView());
        // Each row's texts run title, consultation state and patient summary; the screen title
        // comes first.
        assertTrue(texts, texts.contains("我的病历\n糖尿病病历\n未会诊\n李四 女 48岁"));
        assertTrue(texts, texts.contains("高血压病历\n已会诊\n张三 男 56岁"));

        // In this list mode row 1 is 高血压病历, and the editor intent carries its record id,
        // consultation id and category code.
        clickRow(list(records), 1);
        Intent editor = started(WebViewActivity.class);
        assertEquals("高血压病历", editor.getStringExtra("title"));
        assertEquals("e01", editor.getStringExtra("id"));
        assertEquals("m05", editor.getStringExtra("consultationId"));
        assertEquals("hypertension", editor.getStringExtra("department_category"));
        assertTrue(editor.getBooleanExtra("isEdit", false));
        assertTrue(editor.getBooleanExtra("fromEMRList", false));
    }

    @Test
    public void checkModeReturnsTheOnePickedMatchingRecord() {
        login("13800000001");
        // as the consultation form asks for a record fitting 赵强 (心内科)
        MyEmrListActivity records = App.open(MyEmrListActivity.getStartIntent(app, "d04", true));
        App.waitFor(() -> list(records).getAdapter().getCount() >= 2);
        assertTrue(App.texts(records.getWindow().getDecorView()).contains(app.getString(R.string.emr_list_un_consult_title)));
        records.findViewById(R.id.base_right_btn).performClick();
        // Confirming with nothing picked only toasts the warning and keeps the screen open.
        assertEquals(app.getString(R.string.emr_list_warning), App.lastToast());
        assertFalse(records.isFinishing());

        clickRow(list(records), 1); // 糖尿病病历 does not fit a 心内科 doctor: not picked
        ShadowLooper.idleMainLooper();
        records.findViewById(R.id.base_right_btn).performClick();
        assertFalse(records.isFinishing());

        // In check mode row 0 is 高血压病历 (e01), which does fit, so confirm now finishes with
        // RESULT_OK.
        clickRow(list(records), 0);
        ShadowLooper.idleMainLooper();
        records.findViewById(R.id.base_right_btn).performClick();
        assertTrue(records.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(records).getResultCode());
        Intent result = shadowOf(records).getResultIntent();
        assertEquals("e01", result.getStringExtra("id"));
        // The result carries the record's department code under "code" and the patient summary
        // under "result".
        assertEquals("hypertension", result.getStringExtra("code"));
        assertEquals("张三 男 56岁", result.getStringExtra("result"));
        assertEquals("高血压病历", result.getStringExtra("title"));
    }

    @Test
    public void patientRecordNeedsTextOrPhotoThenUploadsAndShows() throws Exception {
        login("13800000001");
        // the consultation's group chat adds a record to consultation m02
        AddOrShowEHRActivity add = App.open(AddOrShowEHRActivity.getStartIntent(app, "m02"));
        // Submitting with neither text nor photo is refused with a toast.
        add.findViewById(R.id.base_right_btn).performClick();
        assertEquals(app.getString(R.string.patient_record_null), App.lastToast());

        GridView grid = add.findViewById(R.id.photo_grid_view);
        clickRow(grid, 0); // the add cell
        ListView functions = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        clickRow(functions, 1); // 相册上传
        Intent album = started(PhotoPickerView.class);
        File photo = new File(app.getCacheDir(), "ehr_photo.jpg");
        // The file is written so the path handed back by the picker exists on disk.
        Files.write(photo.toPath(), "a photo of the report".getBytes(StandardCharsets.UTF_8));
        // The album result is fed back under "selectedList", as the picker returns it.
        shadowOf(add).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectedList", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // Two cells: the chosen photo plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) add.findViewById(R.id.ehr_describe)).setText("血压 150/95，已服药一周");
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.base_right_btn).performClick();
        // The upload runs in the background, so the test waits until the activity finishes itself.
        App.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The new record's id comes back under "ehrId" and is used to open it again.
        String ehrId = shadowOf(add).getResultIntent().getStringExtra("ehrId");

        // a chat message's record card shows it
        AddOrShowEHRActivity show = App.open(AddOrShowEHRActivity.getStartIntent(app, "m02", ehrId));
        EditText describe = show.findViewById(R.id.ehr_describe);
        App.waitFor(() -> describe.getText().length() > 0);
        assertEquals("血压 150/95，已服药一周", describe.getText().toString());
        assertFalse(describe.isEnabled());
        GridView photos = show.findViewById(R.id.photo_grid_view);
        // In show mode the grid holds only the uploaded photo, with no add cell, and the text is
        // disabled.
        assertEquals(1, photos.getAdapter().getCount());
        assertEquals(View.GONE, show.findViewById(R.id.base_right_btn).getVisibility());

        // An id the server does not know ends in the "病历报告不存在" toast.
        App.open(AddOrShowEHRActivity.getStartIntent(app, "m02", "h-none"));
        App.waitFor(() -> "病历报告不存在".equals(App.lastToast()));
    }

    @Test
    public void recommendedTemplatesFromIndexOpenTheEditorAndCloseOnSave() {
        MainTabActivity tabs = login("13800000001");
        tabs.setCurrentTab(0);
        tabs.getLocalActivityManager().getActivity("0").findViewById(R.id.rl_more_emrs).performClick();
        RecommendEmrActivity templates = App.open(started(RecommendEmrActivity.class));
        ListView groups = templates.findViewById(R.id.emr_1), tpls = templates.findViewById(R.id.emr_2);
        // The adapter may still be null at first, hence the null check before counting the three
        // groups.
        App.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 3);
        String texts = App.texts(templates.getWindow().getDecorView());
        // The first group's templates (高血压病历, 冠心病病历) are shown before any group is clicked.
        assertTrue(texts, texts.contains("心内科\n骨科\n内分泌科\n高血压病历\n冠心病病历"));

        // Group 2 is 内分泌科, whose templates replace the second list.
        clickRow(groups, 2);
        assertTrue(App.texts(tpls).contains("糖尿病病历\n甲状腺结节病历"));
        clickRow(tpls, 1);
        Intent editor = started(WebViewActivity.class);
        assertEquals("甲状腺结节病历", editor.getStringExtra("title"));
        assertEquals("thyroid", editor.getStringExtra("department_category"));
        // A code of -1 with no id means the editor starts a new record from a template, not an
        // existing one.
        assertEquals(-1, editor.getIntExtra("code", 0));
        assertTrue(editor.getBooleanExtra("fromIndex", false));
        assertEquals(null, editor.getStringExtra("id"));

        RecommendEmrActivity.sendCloseActivityReceiver(app); // the editor saved the record
        // The broadcast is delivered on the main looper, which must run before the screen
        // finishes.
        ShadowLooper.idleMainLooper();
        assertTrue(templates.isFinishing());
    }

    @Test
    public void recommendedTemplateListOpensTheEditorAndClosesOnSave() {
        login("13800000001");
        RecommendEmrListActivity templates = App.open(RecommendEmrListActivity.class);
        // The flat list holds at least four templates, 通用病历 among them.
        App.waitFor(() -> list(templates).getAdapter().getCount() >= 4);
        assertTrue(App.texts(list(templates)).contains("通用病历"));
        // Row 2 is 糖尿病病历.
        clickRow(list(templates), 2);
        Intent editor = started(WebViewActivity.class);
        assertEquals("糖尿病病历", editor.getStringExtra("title"));
        assertEquals("diabetes", editor.getStringExtra("department_category"));
        assertTrue(editor.getBooleanExtra("fromIndex", false));

        RecommendEmrListActivity.sendCloseActivityReceiver(app);
        ShadowLooper.idleMainLooper();
        assertTrue(templates.isFinishing());
    }

    @Test
    public void videoPlaysTheUrlAndClosesWhenDone() {
        // The host comes from the doctor.host system property, so the URL matches the running
        // server.
        String url = System.getProperty("doctor.host") + "/files/clip.mp4";
        VideoViewActivity video = App.open(VideoViewActivity.getStartIntent(app, url));
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals(url, player.getVideoURIString());
        // Opening the screen sets the URI and starts playback.
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Once prepared, the progress bar is hidden.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(View.GONE, video.findViewById(R.id.progress_bar).getVisibility());
        // Completion finishes the screen.
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }
}
