/*
 * Robolectric tests for the doctor circle: the feed reached from tab 2, a post's detail screen,
 * doctors' personal pages, the composer and the unread-message list. Helpers find a post's row by
 * id or by text after forcing a layout tall enough to create a child view per row. Tests click
 * views inside those rows and wait with App.waitFor for the server-backed change to show. Results
 * from child screens are handed back by the test with receiveResult. Many tests then open a fresh
 * screen and check that a like, comment or deletion persisted on the server.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonElement;
import com.lanmevan.doctor.bean.DoctorCircle;
import com.lanmevan.doctor.constant.AppConstants;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorCircleTask;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.doctorcircle.AddDoctorCircleActivity;
import com.lanmevan.doctor.ui.doctorcircle.DoctorCircleActivity;
import com.lanmevan.doctor.ui.doctorcircle.DoctorCircleDetailActivity;
import com.lanmevan.doctor.ui.doctorcircle.DoctorMessageListActivity;
import com.lanmevan.doctor.ui.doctorcircle.PersonalHomePageActivity;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.view.photoPicker.PhotoPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** The doctor circle, from tab 2 and the doctor centre. */
@RunWith(RobolectricTestRunner.class)
public class DoctorCircleTest {

    /** Tab 2, its doctor-circle entry, the feed loaded. */
    private DoctorCircleActivity feed(MainTabActivity tabs) {
        // Tab 2's activity is looked up by its id "2" in the tab screen's LocalActivityManager,
        // then its doctor-circle entry is clicked.
        tabs.setCurrentTab(2);
        tabs.getLocalActivityManager().getActivity("2").findViewById(R.id.rl_doctor_circle).performClick();
        DoctorCircleActivity feed = App.open(started(DoctorCircleActivity.class));
        // Returns only after the feed has at least one row, so callers can look rows up straight
        // away.
        App.waitFor(() -> list(feed).getAdapter().getCount() > 0);
        return feed;
    }

    /** Lays the list out tall enough to hold every row. */
    private static void layout(AdapterView<?> lv) {
        // Idles first so queued adapter updates are applied. The list is then laid out 1080 wide
        // and 60000 tall, so a child view exists for every row that fits; rows beyond that height
        // would not be found.
        ShadowLooper.idleMainLooper();
        lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 1080, 60000);
    }

    /** The shown row of the post with that id, or null. */
    private static View row(Activity a, String id) {
        ListView lv = list(a);
        layout(lv);
        // Child i sits at adapter position first-visible + i. Header views are skipped by the
        // instanceof check, and a missing post yields null, which tests use to assert deletion.
        for (int i = 0; i < lv.getChildCount(); i++) {
            Object item = lv.getItemAtPosition(lv.getFirstVisiblePosition() + i);
            if (item instanceof DoctorCircle && id.equals(((DoctorCircle) item).getId())) return lv.getChildAt(i);
        }
        return null;
    }

    /** The first shown row whose texts contain that text. */
    private static View rowWith(AdapterView<?> lv, String text) {
        layout(lv);
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Matches by substring on the row's combined texts and returns the first hit, so the
            // search text must be unique among the shown rows.
            if (App.texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
        }
        return null;
    }

    /** Taps the item of the list that shows that text. */
    private static void tap(AdapterView<?> lv, String text) {
        View row = rowWith(lv, text);
        // The row's position is derived from the view itself, so header rows are counted the same
        // way the list counts them.
        int pos = lv.getPositionForView(row);
        lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
        // Idles so what the click opens, such as a dialog or a changed reply hint, exists before
        // the caller checks it.
        ShadowLooper.idleMainLooper();
    }

    private static String texts(View v) {
        // Maps a missing row to "", so a waiting condition can poll before the row appears without
        // a NullPointerException.
        return v == null ? "" : App.texts(v);
    }

    private static boolean loaded(DoctorCircleDetailActivity detail) {
        // The detail counts as loaded once the author's name text is non-empty.
        return ((TextView) detail.findViewById(R.id.doc_name)).getText().length() > 0;
    }

    private static String likes(View row) {
        return ((TextView) row.findViewById(R.id.list_zan)).getText().toString();
    }

    /**
     * The feed sends with R.id.send and the detail screen with R.id.reply. The caller passes the
     * right button.
     */
    private static void send(Activity a, int button, String text) {
        ((EditText) a.findViewById(R.id.reply_et)).setText(text);
        a.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void feedFromTabTwoLikesCommentsRepliesAndDeletesOwnComment() {
        DoctorCircleActivity feed = feed(login("13800000003"));
        // Liking post s01 adds the liker's name to the row's like text once the server replies.
        row(feed, "s01").findViewById(R.id.show_zan).performClick();
        App.waitFor(() -> likes(row(feed, "s01")).contains("王芳"));

        row(feed, "s01").findViewById(R.id.show_reply).performClick();
        assertEquals(View.VISIBLE, feed.findViewById(R.id.reply_layout).getVisibility());
        send(feed, R.id.send, "青年胸痛先查心电图");
        // A new comment is shown as "name:text".
        App.waitFor(() -> texts(row(feed, "s01")).contains("王芳:青年胸痛先查心电图"));

        // Tapping another doctor's comment turns the reply box into a reply to that doctor, shown
        // as the hint. The reply then appears as "A回复B:text".
        tap((AdapterView<?>) row(feed, "s01").findViewById(R.id.reply_list), "张明:学习了");
        assertEquals("回复张明：", ((EditText) feed.findViewById(R.id.reply_et)).getHint().toString());
        send(feed, R.id.send, "同意");
        App.waitFor(() -> texts(row(feed, "s01")).contains("王芳回复张明:同意"));

        // Tapping one's own comment opens a dialog whose delete item removes it.
        tap((AdapterView<?>) row(feed, "s01").findViewById(R.id.reply_list), "王芳:青年胸痛");
        clickDialog(R.id.dialog_del);
        App.waitFor(() -> !texts(row(feed, "s01")).contains("王芳:青年胸痛"));

        // A new feed activity reloads from the server. The like and the reply remain, and the
        // deleted comment stays gone.
        DoctorCircleActivity again = App.open(new Intent(feed, DoctorCircleActivity.class));
        App.waitFor(() -> row(again, "s01") != null);
        String shown = texts(row(again, "s01"));
        assertTrue(likes(row(again, "s01")).contains("王芳") && shown.contains("王芳回复张明:同意"));
        assertFalse(shown.contains("青年胸痛"));
    }

    @Test
    public void feedRowsOpenPicturesRecordCardAndDoctorPage() {
        DoctorCircleActivity feed = feed(login("13800000004"));
        ((AdapterView<?>) row(feed, "s01").findViewById(R.id.show_imgs)).performItemClick(null, 0, 0);
        Dialog pictures = ShadowDialog.getLatestDialog();
        assertTrue(pictures.isShowing());
        assertEquals("1/1", ((TextView) pictures.findViewById(R.id.pic_show_index)).getText().toString());
        pictures.dismiss();

        // Post s02 shares a medical record. Its body opens the web view with the record's title
        // and a URL that carries its record id and isDoctorCircle=1.
        row(feed, "s02").findViewById(R.id.share_body).performClick();
        Intent record = started(WebViewActivity.class);
        assertEquals("高血压病历", record.getStringExtra("title"));
        assertTrue(record.getStringExtra("url").endsWith("/emr?emrId=e01&isDoctorCircle=1"));

        row(feed, "s02").findViewById(R.id.doc_name).performClick();
        // The author's page is started for a result, so it comes from the for-result queue and
        // carries the sharer's id and name.
        Intent page = shadowOf(feed).getNextStartedActivityForResult().intent;
        assertEquals(PersonalHomePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("d01", page.getStringExtra("sharerId"));
        assertEquals("张明", page.getStringExtra("sharerName"));
    }

    @Test
    public void composerFromFeedNeedsContentPostsTextAndAlbumPhotoThenFeedDeletesIt() throws Exception {
        DoctorCircleActivity feed = feed(login("13800000004"));
        feed.findViewById(R.id.base_right_btn).performClick();
        Intent compose = shadowOf(feed).getNextStartedActivityForResult().intent;
        AddDoctorCircleActivity add = App.open(compose);
        // Publishing with no text and no photo is refused with a toast and starts nothing.
        add.findViewById(R.id.add_bt_right).performClick();
        assertEquals("不能发表空动态", App.lastToast());

        ((AdapterView<?>) add.findViewById(R.id.photo_gridview)).performItemClick(null, 0, 0);
        tap((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.list_view), "相册上传");
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerView.class.getName(), album.getComponent().getClassName());
        // Writes a real 40x30 JPEG, and the picker's result returns its path in "selectedList".
        File photo = new File(add.getCacheDir(), "ward.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedList", picked));
        // One photo plus the add cell gives 2 cells.
        assertEquals(2, ((AdapterView<?>) add.findViewById(R.id.photo_gridview)).getAdapter().getCount());

        ((EditText) add.findViewById(R.id.publish_content)).setText("今日查房小结");
        // Idles so the text change is processed before the publish click.
        ShadowLooper.idleMainLooper();
        add.findViewById(R.id.add_bt_right).performClick();
        App.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // The OK result makes the feed reload, which brings in the new post.
        shadowOf(feed).receiveResult(compose, Activity.RESULT_OK, null);
        App.waitFor(() -> rowWith(list(feed), "今日查房小结") != null);
        View mine = rowWith(list(feed), "今日查房小结");
        DoctorCircle post = (DoctorCircle) list(feed).getItemAtPosition(list(feed).getPositionForView(mine));
        assertEquals(1, post.getImgs().size());
        // The stored image is the uploaded file's name, not the local absolute path, which would
        // contain '/'.
        assertFalse(post.getImgs().get(0).contains("/"));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.show_imgs).getVisibility());

        // Deleting from one's own row removes it from the open feed.
        mine.findViewById(R.id.show_delete).performClick();
        App.waitFor(() -> row(feed, post.getId()) == null);
        DoctorCircleActivity again = App.open(new Intent(feed, DoctorCircleActivity.class));
        // Waiting for s01 shows the new feed has loaded, so the missing row means deleted, not
        // still loading.
        App.waitFor(() -> row(again, "s01") != null);
        assertTrue(row(again, post.getId()) == null);
    }

    @Test
    public void recordSharedFromWebViewBecomesARecordPost() {
        MainTabActivity tabs = login("13800000001");
        WebViewActivity web = App.open(WebViewActivity.getStartIntent(tabs, "糖尿病病历", "e02", null, "diabetes", 0, true, true));
        BridgeWebView page = (BridgeWebView) web.findViewById(R.id.web_view);
        // Simulates the page calling the native showSharePopView handler with JSON. Its shareUrl
        // is the URL the web view last loaded.
        page.sendFromPage("showSharePopView", "{\"shareUrl\":\"" + shadowOf(page).getLastLoadedUrl()
                + "\",\"title\":\"糖尿病病历\",\"content\":\"李四 女 48岁\\n空腹血糖9.1\",\"icon\":\"http://127.0.0.1/files/emr_icon.png\"}", null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The share popup's timeline option starts the composer carrying the record.
        popup.getContentView().findViewById(R.id.doctor_share_timeline).performClick();

        AddDoctorCircleActivity add = App.open(started(AddDoctorCircleActivity.class));
        // A record share hides the photo grid.
        assertEquals(View.GONE, add.findViewById(R.id.photo_gridview).getVisibility());
        // The content has two lines, but the card's texts stop after the first one; "空腹血糖9.1" is
        // not shown.
        assertEquals("糖尿病病历\n李四 女 48岁\n", App.texts(add.findViewById(R.id.emr_layout)));
        ((EditText) add.findViewById(R.id.publish_content)).setText("血糖波动大，请指正");
        add.findViewById(R.id.add_bt_right).performClick();
        App.waitFor(add::isFinishing);
        assertEquals("分享成功", App.lastToast());

        DoctorCircleActivity feed = feed(tabs);
        View shared = rowWith(list(feed), "血糖波动大，请指正");
        // In the feed the shared post shows the record card. Tapping the card opens the record
        // with isDoctorCircle=1 added.
        assertTrue(texts(shared).contains("糖尿病病历\n李四 女 48岁"));
        shared.findViewById(R.id.share_body).performClick();
        assertTrue(started(WebViewActivity.class).getStringExtra("url").endsWith("&isDoctorCircle=1"));
    }

    @Test
    public void detailFromADoctorsPageLikesCommentsRepliesAndTellsTheFeed() {
        DoctorCircleActivity feed = feed(login("13800000002"));
        // The avatar opens the author's page for a result. The page is titled with the author's
        // name and hides its right button because it is not the viewer's own page.
        row(feed, "s01").findViewById(R.id.avatar).performClick();
        PersonalHomePageActivity page = App.open(shadowOf(feed).getNextStartedActivityForResult().intent);
        App.waitFor(() -> rowWith(list(page), "今天门诊") != null);
        assertEquals("赵强", App.texts(page.findViewById(R.id.base_title)).trim());
        assertEquals(View.GONE, page.findViewById(R.id.base_right_btn).getVisibility());
        rowWith(list(page), "今天门诊").findViewById(R.id.image_layout).performClick();
        Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
        // Tapping a post's image area on the page opens its detail with the post id as
        // "sharingId".
        assertEquals("s01", open.getStringExtra("sharingId"));

        DoctorCircleDetailActivity detail = App.open(open);
        App.waitFor(() -> loaded(detail));
        assertEquals("赵强", ((TextView) detail.findViewById(R.id.doc_name)).getText().toString());
        detail.findViewById(R.id.show_zan).performClick();
        App.waitFor(() -> App.texts(detail.findViewById(R.id.list_zan)).contains("李华"));
        // The open feed's row shows the like without the test returning any result, so the
        // detail's change reaches the feed by itself.
        assertTrue(likes(row(feed, "s01")).contains("李华"));

        // Idles before and after opening the reply box so it is shown before the text is sent.
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.show_reply).performClick();
        ShadowLooper.idleMainLooper();
        send(detail, R.id.reply, "术前要评估");
        AdapterView<?> comments = (AdapterView<?>) detail.findViewById(R.id.reply_list);
        App.waitFor(() -> rowWith(comments, "李华:术前要评估") != null);
        tap(comments, "张明:学习了");
        assertEquals("回复张明：", ((EditText) detail.findViewById(R.id.reply_et)).getHint().toString());
        send(detail, R.id.reply, "赞同");
        App.waitFor(() -> rowWith(comments, "李华回复张明:赞同") != null);

        tap(comments, "李华:术前要评估");
        clickDialog(R.id.dialog_del);
        App.waitFor(() -> rowWith(comments, "李华:术前要评估") == null);
        // A fresh detail of s01 keeps the reply and lacks the deleted comment, which proves both
        // changes reached the server.
        DoctorCircleDetailActivity again = App.open(DoctorCircleDetailActivity.getStartIntent(feed, "s01"));
        App.waitFor(() -> rowWith((AdapterView<?>) again.findViewById(R.id.reply_list), "李华回复张明:赞同") != null);
        assertTrue(rowWith((AdapterView<?>) again.findViewById(R.id.reply_list), "术前要评估") == null);
    }

    @Test
    public void ownPageFromDoctorCentrePublishesAndDetailDeletesThePost() {
        MainTabActivity tabs = login("13800000003");
        tabs.setCurrentTab(3);
        // Tab 3 is the doctor centre. Its circle entry opens the viewer's own page, titled with
        // the viewer's name.
        tabs.getLocalActivityManager().getActivity("3").findViewById(R.id.doctor_circle_layout).performClick();
        PersonalHomePageActivity page = App.open(started(PersonalHomePageActivity.class));
        App.waitFor(() -> list(page).getAdapter().getCount() > 0);
        assertEquals("王芳", App.texts(page.findViewById(R.id.base_title)).trim());
        page.findViewById(R.id.base_right_btn).performClick();
        Intent messages = started(DoctorMessageListActivity.class);
        // On one's own page the right button opens the message list without a "newMessageCount"
        // extra.
        assertFalse(messages.hasExtra("newMessageCount"));

        layout(list(page));
        // The first row after the header views is the entry whose image area starts the composer
        // for a result.
        list(page).getChildAt(list(page).getHeaderViewsCount()).findViewById(R.id.image_layout).performClick();
        Intent compose = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(AddDoctorCircleActivity.class.getName(), compose.getComponent().getClassName());
        AddDoctorCircleActivity add = App.open(compose);
        ((EditText) add.findViewById(R.id.publish_content)).setText("甲状腺结节随访心得");
        add.findViewById(R.id.add_bt_right).performClick();
        App.waitFor(add::isFinishing);
        // The OK result makes the page reload with the new post, and the feed opened next shows it
        // too.
        shadowOf(page).receiveResult(compose, Activity.RESULT_OK, null);
        App.waitFor(() -> rowWith(list(page), "甲状腺结节随访心得") != null);

        DoctorCircleActivity feed = feed(tabs);
        assertTrue(rowWith(list(feed), "甲状腺结节随访心得") != null);
        rowWith(list(page), "甲状腺结节随访心得").findViewById(R.id.content_layout).performClick();
        Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
        DoctorCircleDetailActivity detail = App.open(open);
        App.waitFor(() -> loaded(detail));
        // The delete button shows only on the viewer's own post. Deleting finishes the detail with
        // RESULT_OK.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.show_delete).getVisibility());
        detail.findViewById(R.id.show_delete).performClick();
        App.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The already-open feed drops the row without being reloaded by the test.
        assertTrue(rowWith(list(feed), "甲状腺结节随访心得") == null);

        // The page removes the post only once it receives the detail's OK result.
        shadowOf(page).receiveResult(open, Activity.RESULT_OK, null);
        App.waitFor(() -> rowWith(list(page), "甲状腺结节随访心得") == null);
        DoctorCircleDetailActivity gone = App.open(open);
        // Reopening the same detail intent shows the error layout because the post no longer
        // exists.
        App.waitFor(() -> gone.findViewById(R.id.ll_error) != null && gone.findViewById(R.id.ll_error).isShown());
    }

    @Test
    public void unreadBannerOpensMessagesThatExpandOpenAPostAndClear() {
        MainTabActivity tabs = login("13800000002");
        tabs.setCurrentTab(2);
        Activity tab = tabs.getLocalActivityManager().getActivity("2");
        // Unread messages first show as a prompt on tab 2, which is waited for before the feed is
        // opened.
        App.waitFor(() -> tab.findViewById(R.id.v_circle_prompt).getVisibility() == View.VISIBLE);
        DoctorCircleActivity feed = feed(tabs);
        TextView banner = (TextView) feed.findViewById(R.id.unread_tv);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner shows the unread count, here 2.
        assertEquals("2条新消息", banner.getText().toString());

        banner.performClick();
        Intent open = null;
        // The banner click starts the message list only after a server call, so this loop idles
        // the main looper and polls for up to 15 seconds. If nothing starts, open stays null and
        // the next line fails.
        for (long end = System.currentTimeMillis() + 15000; open == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            open = App.nextStarted();
        }
        assertEquals(DoctorMessageListActivity.class.getName(), open.getComponent().getClassName());
        // The count travels in "newMessageCount", and the banner is hidden once it has been
        // opened.
        assertEquals(2, open.getIntExtra("newMessageCount", -1));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, banner.getVisibility());

        DoctorMessageListActivity messages = App.open(open);
        ListView rows = (ListView) messages.findViewById(R.id.list_view);
        App.waitFor(() -> rows.getAdapter() != null);
        // At first only the 2 new messages are listed. "More" loads all 3 and then hides itself.
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(texts(rowWith(rows, "我们一般第二天。")).contains("赵强"));
        messages.findViewById(R.id.tv_more).performClick();
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals(View.GONE, messages.findViewById(R.id.tv_more).getVisibility());
        // Tapping a message opens the detail of the post it belongs to, here s03.
        tap(rows, "看骨质情况。");
        Intent detail = started(DoctorCircleDetailActivity.class);
        assertEquals("s03", detail.getStringExtra("sharingId"));

        // The right button clears the messages. A fresh list opened with count -1 is also empty,
        // so the clearing reached the server.
        messages.findViewById(R.id.base_right_btn).performClick();
        App.waitFor(() -> messages.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        DoctorMessageListActivity again = App.open(DoctorMessageListActivity.getStartIntent(feed, -1));
        App.waitFor(() -> again.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void composerGridStopsAtNinePhotosAndPublishFollowsThePhotosLeft() {
        AddDoctorCircleActivity add = App.open(AddDoctorCircleActivity.class);
        AdapterView<?> grid = (AdapterView<?>) add.findViewById(R.id.photo_gridview);
        grid.performItemClick(null, 0, 0);
        tap((AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.list_view), "相册上传");
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        ArrayList<String> picked = new ArrayList<>();
        // Nine paths in the cache dir, which is the grid's limit.
        for (int i = 0; i < 9; i++) picked.add(new File(add.getCacheDir(), i + ".jpg").getPath());
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedList", picked));
        // Nine photos give nine cells, with no add cell; one photo gave two cells.
        assertEquals(9, grid.getAdapter().getCount());
        // Photos alone are enough to enable publishing, even with no text.
        assertTrue(add.findViewById(R.id.add_bt_right).isEnabled());

        // Cell 8 is a photo, so tapping it opens the photo browser at position 8 instead of the
        // chooser.
        grid.performItemClick(null, 8, 8);
        Intent browse = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(8, browse.getIntExtra(AppConstants.INTENT_EXTRA_CURRENT_POSITION, -1));
        // An empty "img_urls" list from the browser removes every photo. That leaves the single
        // add cell, and with no text or photos publishing is disabled.
        shadowOf(add).receiveResult(browse, Activity.RESULT_OK, new Intent().putStringArrayListExtra("img_urls", new ArrayList<>()));
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(add.findViewById(R.id.add_bt_right).isEnabled());
    }

    @Test
    public void actionsOnAPostDeletedElsewhereShowTheServersMessage() {
        MainTabActivity tabs = login("13800000004");
        // A one-element array holds the id because the anonymous listener can only write through
        // an effectively final reference.
        String[] id = new String[1];
        // Creates a post straight through DoctorCircleTask with only its content set, and reads
        // the new id from the reply's "_id".
        DoctorCircleTask.createDoctorCircle(tabs, null, null, null, "稍后删除的动态", null, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement value) {
                id[0] = value.getAsJsonObject().get("_id").getAsString();
            }
        });
        App.waitFor(() -> id[0] != null);
        Intent open = DoctorCircleDetailActivity.getStartIntent(tabs, id[0]);
        // Two detail screens on the same post: one deletes it, and the other is left stale.
        DoctorCircleDetailActivity stale = App.open(open), other = App.open(open);
        App.waitFor(() -> loaded(stale) && loaded(other));
        other.findViewById(R.id.show_delete).performClick();
        App.waitFor(other::isFinishing);

        // Liking from the stale screen shows the server's deleted-post message.
        stale.findViewById(R.id.show_zan).performClick();
        App.waitFor(() -> "该动态已被删除".equals(App.lastToast()));
        // Clears the last toast so the second wait cannot pass on the first toast.
        ShadowToast.reset();
        ShadowLooper.idleMainLooper();
        // Replying from the stale screen shows the same server message.
        send(stale, R.id.reply, "还在吗");
        App.waitFor(() -> "该动态已被删除".equals(App.lastToast()));
    }
}
