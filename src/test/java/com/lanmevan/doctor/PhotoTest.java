/*
 * Follows pictures through the album picker, the photo browser, the avatar cropper and the chat
 * picture viewer. Each started activity is built from a parcelled copy of its intent, and each
 * result is parcelled back through receiveResult. As a result, extras that do not survive
 * parcelling fail here as they would on a device. Pictures are real JPEG files in the external
 * cache, and album makes the media store answer image queries with their paths.
 */
package com.lanmevan.doctor;

import static com.lanmevan.doctor.App.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lanmevan.doctor.ui.BrowsePicturesActivity;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.doctorcircle.AddDoctorCircleActivity;
import com.lanmevan.doctor.ui.cooperate.SingleChatActivity;
import com.lanmevan.doctor.ui.setting.UserDoctorInfoActivity;
import com.lanmevan.doctor.view.cropimage.CropImageActivity;
import com.lanmevan.doctor.view.photoPicker.PhotoPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Photos picked from the album, cropped, browsed and deleted, as the screens that use them do. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /** A picture on the device, width x height. */
    private static String picture(String name, int width, int height) throws Exception {
        // Writes an all-black RGB image of that size with ImageIO and returns its absolute path.
        File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }

    /** The device's media store holds these pictures (any query lists their paths). */
    private static void album(String... paths) {
        // One row per path, in a single DATA column.
        Object[][] rows = new Object[paths.length][];
        for (int i = 0; i < paths.length; i++) rows[i] = new Object[]{paths[i]};
        App.mediaStore("image/jpeg", new String[]{MediaStore.Images.Media.DATA}, rows);
    }

    /** The intent as another activity gets it: Android hands over a parcelled copy, Robolectric the same objects. */
    private static Intent parcelled(Intent intent) {
        // Writing to a parcel and reading it back from position 0 yields a separate Intent, so
        // sender and receiver no longer share extras objects. The parcel is recycled afterwards.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> cls) {
        // Fails early when the intent names a different class than the one about to be built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, parcelled(intent)).setup().get();
    }

    /** The activity's result back to the one that started it with that intent. */
    private static void result(Activity caller, Intent started, Activity called) {
        // Delivers the callee's result code and a parcelled copy of its result intent, keyed by
        // the intent that started it.
        shadowOf(caller).receiveResult(started, shadowOf(called).getResultCode(), parcelled(shadowOf(called).getResultIntent()));
    }

    @Test
    public void albumPicksAreBrowsedAndDeletedInTheComposer() throws Exception {
        // One landscape picture (60x40) and one portrait picture (40x60).
        String ward = picture("ward.jpg", 60, 40), chart = picture("chart.jpg", 40, 60);
        album(ward, chart);
        MainTabActivity tabs = App.login("13800000002");
        tabs.setCurrentTab(2);
        // The doctor circle row of tab 2 leads to the feed, whose right button starts the composer
        // for a result.
        tabs.getLocalActivityManager().getActivity("2").findViewById(R.id.rl_doctor_circle).performClick();
        Activity feed = App.open(App.nextStarted());
        feed.findViewById(R.id.base_right_btn).performClick();
        AddDoctorCircleActivity add = open(shadowOf(feed).getNextStartedActivityForResult().intent, AddDoctorCircleActivity.class);
        GridView grid = (GridView) add.findViewById(R.id.photo_gridview);

        // In the empty grid, item 0 opens a menu dialog, and the menu's second entry starts the
        // album picker for a result.
        grid.performItemClick(null, 0, 0);
        AdapterView<?> menu = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        menu.performItemClick(null, 1, 1);
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        PhotoPickerView picker = open(album, PhotoPickerView.class);
        GridView pictures = (GridView) picker.findViewById(R.id.photo_grid);
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getAdapter().getView(0, null, pictures).findViewById(R.id.id_item_select).performClick();
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.id_item_select).performClick();
        // The button counts the selection against a maximum: two pictures picked shows (2/9).
        assertEquals("完成(2/9)", ((TextView) picker.findViewById(R.id.base_right_btn)).getText().toString());
        // Runs pending main-looper work from the selections before confirming.
        ShadowLooper.idleMainLooper();
        picker.findViewById(R.id.base_right_btn).performClick();
        result(add, album, picker);
        // Two pictures plus one extra cell make three grid items.
        assertEquals(3, grid.getAdapter().getCount());

        // Position 1 opens the browser on the second picture, which reads 2/2.
        grid.performItemClick(null, 1, 1);
        Intent browse = shadowOf(add).getNextStartedActivityForResult().intent;
        BrowsePicturesActivity browser = open(browse, BrowsePicturesActivity.class);
        assertEquals("2/2", title(browser));
        // Deleting from the browser asks first. After confirming, one picture is left, shown as
        // 1/1.
        browser.findViewById(R.id.base_right_btn).performClick();
        App.clickDialog(R.id.button1);
        assertEquals("1/1", title(browser));
        browser.onBackPressed();
        result(add, browse, browser);
        // The grid now holds one picture plus the extra cell, and item 0 is still the first
        // picture, so the deleted one was the second.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(ward, grid.getAdapter().getItem(0));
    }

    @Test
    public void avatarFromTheAlbumIsCroppedToItsSizeAndUploaded() throws Exception {
        // This uri is returned as the ACTION_PICK result, while the media store holds one 400x300
        // picture.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        album(picture("face.jpg", 400, 300));
        MainTabActivity tabs = App.login("13800000003");
        tabs.setCurrentTab(3);
        tabs.getLocalActivityManager().getActivity("3").findViewById(R.id.ll_info).performClick();
        UserDoctorInfoActivity info = open(App.nextStarted(), UserDoctorInfoActivity.class);

        info.findViewById(R.id.rl_avatar).performClick();
        // Item 1 of the avatar dialog starts ACTION_PICK for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));
        // Receiving the pick starts the cropper for a result, with a save-path extra.
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        CropImageActivity cropper = open(crop, CropImageActivity.class);
        Bitmap cropped = ((BitmapDrawable) ((ImageView) cropper.findViewById(R.id.crop_image)).getDrawable()).getBitmap();
        // The crop view holds a 96 by 96 bitmap from the 400x300 source.
        assertEquals(96, cropped.getWidth());
        assertEquals(96, cropped.getHeight());
        // Confirming writes a non-empty file at the save path.
        cropper.findViewById(R.id.base_right_btn).performClick();
        assertTrue(new File(crop.getStringExtra("save-path")).length() > 0);

        // The crop result reaches the info screen, and the success toast follows asynchronously.
        result(info, crop, cropper);
        App.waitFor(() -> info.getString(R.string.change_avatar_success).equals(App.lastToast()));
    }

    @Test
    public void chatPictureShowsFullScreenAndATapClosesIt() throws Exception {
        // An image message from doc_d04 to doc_d02 arrives before login, so it is waiting when the
        // messages tab loads.
        EMChatManager.getInstance().sendAs("doc_d04", EMMessage.createImageSendMessage(picture("scan.jpg", 60, 40), false, "doc_d02"));
        MainTabActivity tabs = App.login("13800000002");
        tabs.setCurrentTab(2);
        ListView chats = (ListView) tabs.getLocalActivityManager().getActivity("2").findViewById(R.id.lv_chat);
        App.waitFor(() -> App.texts(chats).contains("赵强"));
        // Every chat row is built, and only the sender's row is clicked; the click starts
        // SingleChatActivity.
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            View row = chats.getAdapter().getView(i, null, chats);
            if (App.texts(row).contains("赵强")) row.findViewById(R.id.ll_chat).performClick();
        }
        ListView messages = (ListView) open(App.nextStarted(), SingleChatActivity.class).findViewById(R.id.list);
        // The picture is the last message, so its row is at count minus one.
        int last = messages.getAdapter().getCount() - 1;
        messages.getAdapter().getView(last, null, messages).findViewById(R.id.image).performClick();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("1/1", ((TextView) shown.findViewById(R.id.pic_show_index)).getText().toString());
        // Idles the looper so the pager has its page before the first child is clicked.
        ShadowLooper.idleMainLooper();
        ((ViewGroup) shown.findViewById(R.id.pic_show_pager)).getChildAt(0).performClick();
        // A tap on the page closes the viewer dialog.
        assertFalse(shown.isShowing());
    }

    @Test
    public void missingPicturesAreReported() {
        // Neither path's directory exists. The cropper cannot read the image, so during setup it
        // toasts the crop error and finishes itself.
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("image-path", "/nowhere/gone.jpg").putExtra("save-path", "/nowhere/out.jpg");
        CropImageActivity cropper = open(crop, CropImageActivity.class);
        assertEquals(cropper.getString(R.string.photoselect_crop_error), App.lastToast());
        assertTrue(cropper.isFinishing());
    }
}
