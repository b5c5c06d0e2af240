/*
 * Tests drive the one-to-one chat screen through Robolectric against the server App starts. Each
 * test registers two doctors with newDoctor, lets the other doctor send a first message, logs in
 * and opens that chat from the conversation list through openChat. Assertions then read the chat's
 * list adapter, the conversation EMChatManager keeps under the other doctor's user name, toasts,
 * dialogs and the intents the chat starts. Asynchronous steps are awaited with App.waitFor, and
 * the main looper is idled between steps so the work queued by one click has finished before the
 * next click.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.lanmevan.doctor.bean.Matter.Matter;
import com.lanmevan.doctor.ui.consultation.ApplyConsultationActivity;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.cooperate.CooperativeDoctorActivity;
import com.lanmevan.doctor.ui.cooperate.SingleChatActivity;
import com.lanmevan.doctor.util.FileCacheUtils;
import com.lanmevan.doctor.view.ContextMenu;
import com.lanmevan.doctor.view.photoPicker.PhotoPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The one-to-one chat with another doctor, opened from the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {

    /** Logs in as `me`, who got `hello` from the other doctor, and opens that chat from tab 2. */
    private static SingleChatActivity openChat(String me, String meId, String otherId, String otherName, String hello) {
        // The greeting is sent before the login, so it is already in the conversation when the
        // list first loads; the wait for exactly one chat row below relies on this. Every chat
        // user name here is "doc" plus the doctor's id, in both directions.
        EMChatManager.getInstance().sendAs("doc" + otherId, EMMessage.createTxtSendMessage(hello, "doc" + meId));
        MainTabActivity tabs = login(me);
        tabs.setCurrentTab(2);
        // Tab 2's content is a child activity of the tabs' LocalActivityManager, found under the
        // id "2"; the cast fails if that tab hosts another activity.
        CooperativeDoctorActivity tab = (CooperativeDoctorActivity) tabs.getLocalActivityManager().getActivity("2");
        ListView chats = tab.findViewById(R.id.lv_chat);
        // The conversation list fills asynchronously, so the wait is both for one row and for that
        // row to name the other doctor, which makes row 0 the chat to open.
        App.waitFor(() -> chats.getAdapter().getCount() == 1 && App.texts(chats.getAdapter().getView(0, null, chats)).contains(otherName));
        // A fresh row is built with a null convertView and its ll_chat clicked; the click starts
        // the chat activity, whose intent nextStarted takes and open launches.
        chats.getAdapter().getView(0, null, chats).findViewById(R.id.ll_chat).performClick();
        return App.open(App.nextStarted());
    }

    /**
     * The conversation is looked up by the other side's user name, so the tests can check sent,
     * received and deleted messages apart from what the screen shows.
     */
    private static EMConversation conversation(String otherId) {
        return EMChatManager.getInstance().getConversation("doc" + otherId);
    }

    /** Text goes out and an answer comes in; the long-press menu copies and deletes a message. */
    @Test
    public void textIsSentAnsweredCopiedAndDeleted() {
        String a = newDoctor("13770000101", "张甲");
        String b = newDoctor("13770000102", "张乙");
        SingleChatActivity chat = openChat("13770000101", a, b, "张乙", "在吗");
        assertEquals("张乙", ((TextView) chat.findViewById(R.id.base_title)).getText().toString());
        ListView list = chat.findViewById(R.id.list);
        App.waitFor(() -> list.getAdapter().getCount() == 1);
        ((EditText) chat.findViewById(R.id.et_send_message)).setText("请会诊");
        chat.findViewById(R.id.btn_send).performClick();
        // Sending is asynchronous: the wait covers both the new row on screen and the message's
        // status reaching SUCCESS.
        App.waitFor(() -> list.getAdapter().getCount() == 2 && conversation(b).getLastMessage().status == EMMessage.Status.SUCCESS);
        assertEquals("doc" + b, conversation(b).getLastMessage().getTo());
        assertEquals("", ((EditText) chat.findViewById(R.id.et_send_message)).getText().toString());
        EMChatManager.getInstance().sendAs("doc" + b, EMMessage.createTxtSendMessage("好的", "doc" + a));
        App.waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(App.texts(list.getAdapter().getView(2, null, list)).contains("好的"));

        // Copy runs before delete, and both act on row 1, the sent text. Reversed, row 1 would
        // hold the answer by the time of the copy, and the clipboard check would fail.
        int[] choices = {R.id.context_menu_copy, R.id.context_menu_delete};
        for (int choice : choices) {
            // The long press starts ContextMenu for a result instead of showing a popup, so the
            // menu is opened as its own activity.
            list.getAdapter().getView(1, null, list).findViewById(R.id.msg_view).performLongClick();
            IntentForResult menu = shadowOf(chat).getNextStartedActivityForResult();
            assertEquals(ContextMenu.class.getName(), menu.intent.getComponent().getClassName());
            ContextMenu page = App.open(menu.intent);
            page.findViewById(choice).performClick();
            // The menu's result code and intent are handed back as onActivityResult would deliver
            // them; idling lets the chat act on them before the next round builds row 1 anew.
            shadowOf(chat).receiveResult(menu.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            ShadowLooper.idleMainLooper();
        }
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("请会诊", clipboard.getText().toString());
        // The list and the stored conversation both shrink to the greeting and the answer, and the
        // answer is still the last message.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, conversation(b).getAllMessages().size());
        assertEquals("好的", ((TextMessageBody) conversation(b).getLastMessage().getBody()).getMessage());
    }

    /** Photos from the album and the camera go out as image messages; a missing camera is told. */
    @Test
    public void photosFromAlbumAndCameraAreSent() throws Exception {
        String a = newDoctor("13770000111", "李甲");
        String b = newDoctor("13770000112", "李乙");
        SingleChatActivity chat = openChat("13770000111", a, b, "李乙", "拍张片子看看");
        File picture = new File(chat.getFilesDir(), "ct.png");
        // Only the file's path is asserted, so three bytes are enough for the file to exist.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        chat.findViewById(R.id.album_chat).performClick();
        IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PhotoPickerView.class.getName(), album.intent.getComponent().getClassName());
        // The picker's result is given as RESULT_OK with one path in the "selectedList" extra, the
        // form the chat reads.
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectedList", new ArrayList<>(Arrays.asList(picture.getPath()))));
        // The wait is for the last message to be an image and to have reached SUCCESS.
        App.waitFor(() -> conversation(b).getLastMessage().getType() == EMMessage.Type.IMAGE
                && conversation(b).getLastMessage().status == EMMessage.Status.SUCCESS);
        assertEquals(picture.getPath(), ((ImageMessageBody) conversation(b).getLastMessage().getBody()).getLocalUrl());

        // the platform creates the camera's output file (target SDK 22) and registers it with the media store
        List<String> scanned = mediaStore(null, new String[0]);
        // The photo directory must exist for the camera's output file to be created in it.
        new File(FileCacheUtils.APP_PATH_PHOTO).mkdirs();
        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.camera_chat).performClick();
        IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(scanned.get(0));
        Files.write(photo.toPath(), new byte[]{4, 5, 6});
        // The result carries no data intent, so the chat has to send the file it chose itself; the
        // camera's content is written to that file first.
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        App.waitFor(() -> photo.getPath().equals(((ImageMessageBody) conversation(b).getLastMessage().getBody()).getLocalUrl())
                && conversation(b).getLastMessage().status == EMMessage.Status.SUCCESS);
        // Three rows: the greeting, the album photo and the camera photo.
        assertEquals(3, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());

        ShadowLooper.idleMainLooper();
        // With activity checks on, starting an intent that no installed activity handles fails, so
        // the camera click ends in the toast.
        shadowOf(chat.getApplication()).checkActivities(true);
        chat.findViewById(R.id.camera_chat).performClick();
        assertEquals("未找到相机", App.lastToast());
    }

    /** The phone request asks the server first; applying for a consultation names this doctor. */
    @Test
    public void phoneRequestAndConsultationWithThisDoctor() {
        String a = newDoctor("13770000121", "王甲");
        String b = newDoctor("13770000122", "王乙");
        SingleChatActivity chat = openChat("13770000121", a, b, "王乙", "方便通话吗");
        chat.findViewById(R.id.phone_chat).performClick();
        // the progress dialog of the server's check comes first, then the question
        App.waitFor(() -> "确定向对方发起电话会诊吗？".equals(dialogMessage()));
        // button1 is the dialog's confirming button.
        clickDialog(R.id.button1);
        // After the confirmation the chat sends a text message marking the request, which ends up
        // as the last message of the conversation.
        App.waitFor(() -> "[我向您发起了电话会诊]".equals(((TextMessageBody) conversation(b).getLastMessage().getBody()).getMessage()));

        ShadowLooper.idleMainLooper();
        chat.findViewById(R.id.add_ehr).performClick();
        Intent apply = App.nextStarted();
        assertEquals(ApplyConsultationActivity.class.getName(), apply.getComponent().getClassName());
        // The Matter passed on marks the current doctor as its creator and lists the other doctor
        // first, with his id and name.
        Matter matter = (Matter) apply.getSerializableExtra("matter");
        assertTrue(matter.isCreator());
        assertEquals(b, matter.getDoctors().get(0).getProfileId());
        assertEquals("王乙", matter.getDoctors().get(0).getName());

        // 王乙 turns phone consultations off: the request is answered with the notice
        api("PUT", "/summaries/settings", "{\"cstCalled\":false}", session("13770000122"));
        ShadowLooper.idleMainLooper();
        // The same click now gets the notice from the server's check instead of the question.
        chat.findViewById(R.id.phone_chat).performClick();
        App.waitFor(() -> "对方未开通电话会诊".equals(dialogMessage()));
    }

    /**
     * Returns null when no dialog or no message view exists, so waitFor keeps polling instead of
     * failing; it reads the latest dialog whether or not it is still showing.
     */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
