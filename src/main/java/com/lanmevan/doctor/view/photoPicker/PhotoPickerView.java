/*
 * Lists the device's external media-store pictures, newest first, in a grid whose cells toggle
 * selection. mSelectedList comes from the launching intent, is edited in place on each toggle, and
 * is returned as it stands. PhotoPickerController is a shared singleton that tracks the remaining
 * picks. It is seeded with the preselected count in onCreate, raised on each deselect and used up
 * on each select.
 */
package com.lanmevan.doctor.view.photoPicker;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.constant.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选图：列出设备上的图片，按 PhotoPickerController 的剩余张数选择，完成时以"selectedList"返回
 * 全部已选路径（包括传入的、不在相册中的图片，例如拍照所得）
 */
public class PhotoPickerView extends BaseTopActivity implements PhotoGridAdapter.OnItemClick {

    private ArrayList<String> mSelectedList;
    private List<ImageBean> mImageBeans = new ArrayList<ImageBean>();
    private PhotoGridAdapter mAdapter;

    public static Intent getStartIntent(Context context, ArrayList<String> selectedList) {
        Intent intent = new Intent(context, PhotoPickerView.class);
        intent.putStringArrayListExtra(AppConstants.INTENT_EXTRA_SELECTED_LIST, selectedList);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker_view);
        setMode(2);
        setTitleText(R.string.photo_picker_title);
        mSelectedList = getIntent().getStringArrayListExtra(AppConstants.INTENT_EXTRA_SELECTED_LIST);
        // The intent must carry the list. Seeding here makes already chosen paths count against
        // the limit before any toggle.
        PhotoPickerController.getInstance().initUsedCount(mSelectedList.size());
        loadImages();
        GridView gridView = (GridView) findViewById(R.id.photo_grid);
        // The empty view appears when the query found no pictures.
        gridView.setEmptyView(findViewById(R.id.photo_empty));
        mAdapter = new PhotoGridAdapter(this, mImageBeans, this);
        gridView.setAdapter(mAdapter);
        showSelectedCount();
    }

    /**
     * Newest pictures first.
     */
    private void loadImages() {
        // Only the DATA column, the file path, is requested, so column 0 below is that path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImageBean bean = new ImageBean(cursor.getString(0));
                // Paths already in the list start checked, so reopening the picker keeps earlier
                // choices visible.
                bean.setSelected(mSelectedList.contains(bean.getAbsolutePath()));
                mImageBeans.add(bean);
            }
            cursor.close();
        }
    }

    private void showSelectedCount() {
        // Passes the chosen count and the controller's maximum into the button's label format.
        setRightBtnText(getString(R.string.photo_picker_done, mSelectedList.size(),
                PhotoPickerController.getInstance().getMaxCount()));
    }

    @Override
    public void clickSelectBtn(int position) {
        ImageBean bean = mImageBeans.get(position);
        PhotoPickerController controller = PhotoPickerController.getInstance();
        // Deselecting always succeeds. Selecting needs resCountValid(); when that refuses, the
        // toast names the maximum and nothing changes.
        if (bean.isSelected()) {
            bean.setSelected(false);
            mSelectedList.remove(bean.getAbsolutePath());
            controller.raiseResCount();
        } else if (controller.resCountValid()) {
            bean.setSelected(true);
            mSelectedList.add(bean.getAbsolutePath());
            controller.usageResCount();
        } else {
            showToast(getString(R.string.photo_picker_max, controller.getMaxCount()));
            // Returns before refreshing because no state changed.
            return;
        }
        mAdapter.notifyDataSetChanged();
        showSelectedCount();
    }

    @Override
    public void clickImageView(int position) {
        // Tapping the picture toggles it exactly like the select button.
        clickSelectBtn(position);
    }

    @Override
    public void clickRightBtn() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(AppConstants.INTENT_EXTRA_SELECTED_LIST, mSelectedList);
        setResult(RESULT_OK, intent);
        finish();
    }
}
