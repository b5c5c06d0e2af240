/*
 * Builds a consultation between two new doctors against the backend, logs in as the applicant and
 * opens its group chat. It then works the chat as a user would: texts both ways, a patient record,
 * a picked video, a phone request, paging through older messages, copy and delete, and resending
 * after a lost connection. Messages from the other doctor are injected through the chat manager's
 * sendAs. The list's adapter is read directly to check order, text and status.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.*;
import static com.lanmevan.doctor.MatterTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.ui.consultation.ChatActivity;
import com.lanmevan.doctor.ui.emr.AddOrShowEHRActivity;
import com.lanmevan.doctor.ui.video.VideoViewActivity;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.view.ContextMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** The group chat of a consultation, started from its own getStartIntent. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Set by consultation(), which every test calls first. Index 0 goes into chat names after
     * "doc"; index 1 is what login, actAs and lastCallTo take.
     */
    private String[] a, b;
    private String matterId;

    /** An accepted consultation of two new doctors, the applicant logged in; returns the other's chat name. */
    private String consultation() {
        a = newDoctor("申请医生");
        b = newDoctor("会诊医生");
        matterId = newMatter(a[1], b[0], "术后康复讨论", null);
        // The invited doctor accepts in its own session before the applicant logs in, so the app
        // starts with an accepted consultation.
        actAs(b[1]);
        json(l -> DoctorEndTask.dealConsultation(app(), true, matterId, null, 2, l));
        login(a[1]);
        return "doc" + b[0];
    }

    private ChatActivity openChat() {
        ChatActivity chat = App.open(ChatActivity.getStartIntent(app(), matter(matterId)));
        // The condition holds at once, so the loop never runs and only the final idle of the main
        // looper does, letting work the new screen posted finish.
        App.waitFor(() -> true);
        return chat;
    }

    private static ListView list(ChatActivity chat) {
        return chat.findViewById(R.id.list);
    }

    private static EMMessage message(ChatActivity chat, int position) {
        return (EMMessage) list(chat).getAdapter().getItem(position);
    }

    /**
     * Reads position count - 1, so it needs a nonempty list; on an empty one the position would be
     * -1.
     */
    private static EMMessage last(ChatActivity chat) {
        return message(chat, list(chat).getAdapter().getCount() - 1);
    }

    private static String text(EMMessage message) {
        return ((TextMessageBody) message.getBody()).getMessage();
    }

    /**
     * Builds a new row from the adapter with no view to recycle, so it shows the message's state
     * at this moment rather than the row on screen.
     */
    private static View rowView(ChatActivity chat, int position) {
        return list(chat).getAdapter().getView(position, null, list(chat));
    }

    /** Another member of the group writes from that doctor's own phone. */
    private void from(String chatUser, String text) {
        // Addressed to the group "grp" plus the matter id; sendAs must answer 0 for the test to go
        // on.
        EMMessage message = EMMessage.createTxtSendMessage(text, "grp" + matterId);
        message.setChatType(EMMessage.ChatType.GroupChat);
        assertEquals(0, EMChatManager.getInstance().sendAs(chatUser, message));
    }

    /** The doctor scrolls to the top and pulls the list down. */
    private static void pullDown(ChatActivity chat) {
        // Selecting position 0 puts the list at its top before the refresh. The listener is read
        // from the layout's field and called directly, and the looper then runs one second ahead
        // so delayed work completes.
        list(chat).setSelection(0);
        ShadowLooper.idleMainLooper();
        SwipeRefreshLayout swipe = chat.findViewById(R.id.chat_swipe_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_send_message)).setText(text);
        click(chat, R.id.btn_send);
        // Waits for either final status, so the same helper also serves the test where sending
        // fails.
        App.waitFor(() -> last(chat).status == EMMessage.Status.SUCCESS || last(chat).status == EMMessage.Status.FAIL);
    }

    @Test
    public void textsGoBothWaysAndBackReturnsTheLastSent() {
        String other = consultation();
        from(other, "请问患者目前能否下地？");
        ChatActivity chat = openChat();
        assertEquals("请问患者目前能否下地？", text(message(chat, 0)));
        // The row of an incoming message shows its sender's name.
        assertTrue(App.texts(rowView(chat, 0)).contains("会诊医生"));

        send(chat, "可以扶拐行走");
        assertEquals(EMMessage.Status.SUCCESS, last(chat).status);
        assertEquals(View.GONE, rowView(chat, 1).findViewById(R.id.msg_failed).getVisibility());
        from(other, "好的，下周复查");
        App.waitFor(() -> list(chat).getAdapter().getCount() == 3);
        // a picture from a member's own app: the list keeps drawing
        EMMessage photo = EMMessage.createImageSendMessage("/sdcard/x.jpg", false, "grp" + matterId);
        photo.setChatType(EMMessage.ChatType.GroupChat);
        assertEquals(0, EMChatManager.getInstance().sendAs(other, photo));
        // Four rows now: the first text, the one sent, the reply and the picture.
        App.waitFor(() -> list(chat).getAdapter().getCount() == 4);
        assertNotNull(rowView(chat, 3));

        chat.onBackPressed();
        // Back sets a result with the matter id and the doctor's own last message, not the later
        // reply or picture from the other doctor.
        Intent result = shadowOf(chat).getResultIntent();
        assertEquals(matterId, result.getStringExtra("matterId"));
        assertEquals("可以扶拐行走", text((EMMessage) result.getSerializableExtra("message")));
    }

    @Test
    public void aPatientRecordIsAddedSentAndOpened() {
        consultation();
        ChatActivity chat = openChat();
        click(chat, R.id.btn_expand);
        click(chat, R.id.add_ehr);
        // The add button starts the record screen, and opening that intent runs it on its own.
        Intent add = shadowOf(chat).getNextStartedActivity();
        AddOrShowEHRActivity record = App.open(add);
        ((EditText) record.findViewById(R.id.ehr_describe)).setText("右腕疼痛三天，肿胀明显");
        click(record, R.id.base_right_btn);
        App.waitFor(record::isFinishing);
        Intent created = shadowOf(record).getResultIntent();

        // Handing the record screen's result back to the chat, as Android would on return, makes
        // the chat send a record message whose row links to the new record.
        shadowOf(chat).receiveResult(add, Activity.RESULT_OK, created);
        App.waitFor(() -> last(chat).status == EMMessage.Status.SUCCESS);
        assertEquals("[患者病历]", text(last(chat)));
        rowView(chat, 0).findViewById(R.id.ehr).performClick();
        Intent show = App.nextStarted();
        assertEquals(AddOrShowEHRActivity.class.getName(), className(show));
        // The link carries the created record's id and this consultation's id.
        assertEquals(created.getStringExtra("ehrId"), show.getStringExtra("ehrId"));
        assertEquals(matterId, show.getStringExtra("consultationId"));
    }

    @Test
    public void aPickedVideoIsUploadedSentAndPlayed() throws Exception {
        consultation();
        File video = File.createTempFile("rehab", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Any media query now answers one row with this file's path and a duration of 3000,
        // whatever uri the chat asks about.
        mediaStore("video/mp4", new String[]{"_data", "duration"}, new Object[]{video.getAbsolutePath(), 3000});
        ChatActivity chat = openChat();
        // the upload takes the token the app asked for as it started
        App.waitFor(() -> SharedPreferencesManager.getInstance().getCdn().getToken() != null);

        // a video picker answers the chat's request
        Intent picked = new Intent().putExtra("uri", Uri.parse("content://media/external/video/media/7"));
        // Called through reflection with the select-video request code and a uri, as a picker
        // would answer.
        ReflectionHelpers.callInstanceMethod(chat, "onActivityResult",
                ClassParameter.from(int.class, ChatActivity.REQUEST_CODE_SELECT_VIDEO),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, picked));
        App.waitFor(() -> list(chat).getAdapter().getCount() == 1 && last(chat).status == EMMessage.Status.SUCCESS);
        assertEquals("[视频]", text(last(chat)));
        String url = last(chat).getStringAttribute("url", null);
        // The message's url attribute points at a local address.
        assertTrue(url, url.startsWith("http://127.0.0.1:"));

        rowView(chat, 0).findViewById(R.id.video_layout).performClick();
        Intent play = App.nextStarted();
        assertEquals(VideoViewActivity.class.getName(), className(play));
        assertEquals(url, play.getStringExtra("url"));
    }

    @Test
    public void phoneConsultationIsRequestedOnlyWhereTheDoctorTakesCalls() {
        consultation();
        ChatActivity chat = openChat();
        click(chat, R.id.btn_expand);
        click(chat, R.id.phone_chat);
        // The positive button of the tips dialog confirms. The backend then has the applicant's
        // last call going to the invited doctor.
        App.waitFor(() -> dialogText().contains(string(R.string.chat_call_tips)));
        clickDialog(R.id.button1);
        App.waitFor(() -> list(chat).getAdapter().getCount() == 1);
        assertEquals("[我向您发起了电话会诊]", text(last(chat)));
        assertEquals(b[1], BackendServer.lastCallTo(a[1]));

        actAs(b[1]);
        // The invited doctor changes its own setting with false as the first value. After the
        // applicant logs in again, the same button shows the not-opened tips instead.
        json(l -> DoctorEndTask.setDoctorSetting(app(), false, null, null, null, l));
        login(a[1]);
        click(openChat(), R.id.phone_chat);
        App.waitFor(() -> dialogText().contains(string(R.string.chat_call_not_opened_tips)));
    }

    @Test
    public void olderMessagesLoadOnPullUntilThereAreNoMore() {
        String other = consultation();
        // The chat is opened and closed once before the 35 messages arrive; logging in again then
        // starts the app anew.
        openChat().finish();
        for (int i = 1; i <= 35; i++) from(other, "消息" + i);
        login(a[1]);
        ChatActivity chat = openChat();
        // Only the latest 30 of the 35 are loaded, so the first row is message 35 - 30 + 1 = 6. A
        // pull loads the remaining 5, and a further pull finds none and shows the no-more-data
        // toast.
        assertEquals(30, list(chat).getAdapter().getCount());
        assertEquals("消息6", text(message(chat, 0)));
        pullDown(chat);
        assertEquals(35, list(chat).getAdapter().getCount());
        assertEquals("消息1", text(message(chat, 0)));
        pullDown(chat);
        assertEquals(string(R.string.chat_no_more_data), App.lastToast());
    }

    @Test
    public void aMessageIsCopiedAndDeleted() {
        consultation();
        ChatActivity chat = openChat();
        send(chat, "复查时带上X光片");
        send(chat, "空腹抽血");
        // Round 1 copies and round 2 deletes, each on row 0, which holds the older message. The
        // clipboard ends up holding the first message, and only the second message remains in the
        // list.
        for (int result : new int[]{1, 2}) {
            rowView(chat, 0).findViewById(R.id.msg_view).performLongClick();
            Intent menu = shadowOf(chat).getNextStartedActivity();
            ContextMenu page = App.open(menu);
            page.findViewById(result == 1 ? R.id.context_menu_copy : R.id.context_menu_delete).performClick();
            // The menu screen's result code and intent are passed back to the chat, as Android
            // would on its return.
            shadowOf(chat).receiveResult(menu, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            App.waitFor(() -> true);
        }
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("复查时带上X光片", clipboard.getText().toString());
        assertEquals(1, list(chat).getAdapter().getCount());
        assertEquals("空腹抽血", text(message(chat, 0)));
    }

    @Test
    public void aFailedMessageIsResentOnceTheConnectionIsBack() {
        consultation();
        ChatActivity chat = openChat();
        // Code -1 cuts the connection, so the next send ends in FAIL.
        EMChatManager.getInstance().simulateDisconnect(-1);
        send(chat, "网络断开时发的");
        assertEquals(EMMessage.Status.FAIL, last(chat).status);
        assertEquals(string(R.string.chat_error_send_failed), App.lastToast());
        View failed = rowView(chat, 0).findViewById(R.id.msg_failed);
        assertEquals(View.VISIBLE, failed.getVisibility());

        // Logging in again as the applicant's chat user, "doc" plus its id with its stored chat
        // password, brings the connection back; the callbacks do nothing.
        EMChatManager.getInstance().login("doc" + a[0], UserManager.getCurrentUser().getEmchatPassword(), new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        // Tapping the failed mark asks to retry, and the dialog's positive button resends the same
        // message.
        failed.performClick();
        assertTrue(dialogText().contains(string(R.string.chat_error_retry_title)));
        clickDialog(R.id.button1);
        App.waitFor(() -> last(chat).status == EMMessage.Status.SUCCESS);
    }
}
