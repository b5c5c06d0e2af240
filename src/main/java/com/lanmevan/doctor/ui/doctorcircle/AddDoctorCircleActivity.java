/*
 * Composes a post for the doctor circle, either as text plus photos or as a shared medical-record
 * card, depending on whether an emrId extra was passed. clickRightTv checks the network and
 * rejects an empty post, then calls either shareEmr or uploadFiles. uploadFiles sends the local
 * photo files to storage and counts the callbacks; once every callback has returned,
 * publishDoctorCircle posts the text together with the old remote paths and the new keys. Success
 * on either path ends in sucDeal. mPhotoFiles is shared with the grid adapter and is refilled from
 * the picker and browser results.
 */
package com.lanmevan.doctor.ui.doctorcircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.DocCirImgsAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorCircleTask;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.qiniu.auth.JSONObjectRet;
import com.lanmevan.doctor.qiniu.io.IO;
import com.lanmevan.doctor.qiniu.io.PutExtra;
import com.lanmevan.doctor.qiniu.utils.QiniuException;
import com.lanmevan.doctor.ui.BrowsePicturesActivity;
import com.lanmevan.doctor.util.NetworkUtils;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.util.UploadPhotoHelper;
import com.lanmevan.doctor.view.CustomProgressDialog;
import com.lanmevan.doctor.view.MyGridView;
import com.lanmevan.doctor.view.photoPicker.PhotoPicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布同行圈
 */
public class AddDoctorCircleActivity extends BaseTopActivity {

    @Bind(R.id.publish_content)
    EditText mPublishContentEt;
    @Bind(R.id.photo_gridview)
    MyGridView mPhotoGridView;
    PhotoPicker mPhotoPicker;
    //病历
    @Bind(R.id.emr_layout)
    RelativeLayout mEmrLayout;
    @Bind(R.id.emr_title)
    TextView mEmrTitleTv;
    @Bind(R.id.emr_content)
    TextView mEmrContentTv;
    @Bind(R.id.emr_icon)
    ImageView mEmrIconImg;
    private String emrId;
    private String emrTitle;
    private String emrContent;
    private String emrIcon;
    private String emrUrl;
    /**
     * Set in initView from whether emrId is present; clickRightTv uses it to choose sharing over
     * photo upload.
     */
    private boolean isShareEmr;

    private DisplayImageOptions mDisplayImageOptions;


    @Bind(R.id.add_bt_right)
    TextView mAddRightBtn;
    /**
     * Holds local file paths and remote paths side by side. The adapter holds this same list
     * instance, so it is always cleared and refilled in place, then followed by
     * notifyDataSetChanged.
     */
    private List<String> mPhotoFiles = new ArrayList<String>();
    private CustomProgressDialog mProgressDialog;
    /**
     * Counts upload callbacks, success or failure, for the current batch; publishing starts when
     * it reaches the batch size.
     */
    private volatile int mUploadedPhotoImage;
    /**
     * Storage keys returned by this publish attempt; uploadFiles clears the list before each
     * attempt.
     */
    private ArrayList<String> mNewUploadPhotos = new ArrayList<>();
    /**
     * Becomes true once any file in the batch has succeeded; it decides whether a finished batch
     * still publishes.
     */
    private volatile boolean mHaveUploadedPhoto = false;

    private DocCirImgsAdapter mPhotoGridViewAdapter;

    /**
     * The extras written here are read back in initView; a null or empty emrId opens the plain
     * photo-post mode.
     */
    public static Intent getStartIntent(Context context, String emrId, String emrTitle, String emrContent, String emrIcon, String emrUrl) {
        Intent intent = new Intent(context, AddDoctorCircleActivity.class);
        intent.putExtra("emrId", emrId);
        intent.putExtra("emrTitle", emrTitle);
        intent.putExtra("emrContent", emrContent);
        intent.putExtra("emrIcon", emrIcon);
        intent.putExtra("emrUrl", emrUrl);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_doctor_circle);
        setMode(6);
        // The picker gets the saved state, matching onSaveInstanceState below, which hands
        // outState back to it.
        mPhotoPicker = new PhotoPicker(this, savedInstanceState);
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.icon);
        initView();
    }

    @OnTextChanged(value = R.id.publish_content, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void clearOldTextChanged(Editable s) {
        // The button is enabled by text or by photos; for example, empty text with one photo still
        // enables it.
        mAddRightBtn.setEnabled(s.length() > 0 || mPhotoFiles.size() > 0);
    }

    @OnClick({R.id.add_top_rl,R.id.add_bt_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_top_rl:
                // Tapping the top area leaves with RESULT_OK, the same as back and a successful
                // post.
                sucDeal();
                break;
            case R.id.add_bt_right:
                clickRightTv();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoPicker != null) {
            mPhotoPicker.onSaveInstanceState(outState);
        }
    }


    private void initView() {

        // The adapter is built over mPhotoFiles itself, so later changes to that list show up
        // after notifyDataSetChanged.
        mPhotoGridViewAdapter = new DocCirImgsAdapter(this, mPhotoFiles, true);
        mPhotoGridView.setAdapter(mPhotoGridViewAdapter);
        emrId = getIntent().getStringExtra("emrId");
        emrTitle = getIntent().getStringExtra("emrTitle");
        emrContent = getIntent().getStringExtra("emrContent");
        emrIcon = getIntent().getStringExtra("emrIcon");
        emrUrl = getIntent().getStringExtra("emrUrl");
        // No record id means a photo post, with the grid shown and the record card hidden;
        // otherwise the card is shown and filled.
        if (StringUtil.isNullOrEmpty(emrId)) {
            isShareEmr = false;
            mPhotoGridView.setVisibility(View.VISIBLE);
            mEmrLayout.setVisibility(View.GONE);
        } else {
            isShareEmr = true;
            mPhotoGridView.setVisibility(View.GONE);
            mEmrLayout.setVisibility(View.VISIBLE);
            setData();
        }
    }


    private void setData() {
        mEmrTitleTv.setText(emrTitle);
        mEmrContentTv.setText(emrContent);
        // With no icon URL, the image view is left as laid out.
        if (!StringUtil.isNullOrEmpty(emrIcon)) {
            ImageLoaderHelper.getInstance().displayImage(emrIcon, mEmrIconImg, mDisplayImageOptions);
        }
    }



    @Override
    public void onBackPressed() {
            // Back never calls super; it always finishes with RESULT_OK, even when nothing was
            // posted.
            sucDeal();
    }



    public void clickRightTv() {
        // A NETWORK_TYPE of -1 is handled as offline: a toast and no request.
        if(NetworkUtils.NETWORK_TYPE==-1)
        {
            ToastUtil.showToast(mActivity,R.string.net_error);
            return;
        }
        // Blocked only when the trimmed text, emrId and photo list are all empty; for example,
        // text of only spaces with no photo is rejected.
        if(StringUtil.isNullOrEmpty(mPublishContentEt.getText().toString().trim())&&StringUtil.isNullOrEmpty(emrId)&&mPhotoFiles.size()==0)
        {
            ToastUtil.showToast(mActivity,"不能发表空动态");
            return;
        }
        if(isShareEmr)
        {
            shareEmr();
        }
        else
        {
            uploadFiles();
        }

    }

    /**
     * 点击选择图片或者点击空白处添加图片
     *
     * @param position
     */
    @OnItemClick(R.id.photo_gridview)
    public void onItemClick(int position) {
        // Positions below the photo count open that photo in the browser under request code 3; any
        // other position opens the picker with the current list.
        if (position < mPhotoFiles.size())  {//点击了图片
            startActivityForResult(BrowsePicturesActivity.getStartActivity(this, mPhotoFiles, position, true), 3);
        } else {//点击的空白处
            mPhotoPicker.show(mPhotoFiles);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The browser's img_urls list replaces the photos, then the button state is
            // recomputed.
            if (requestCode == 3) {
                mPhotoFiles.clear();
                mPhotoFiles.addAll(data.getStringArrayListExtra("img_urls"));
                mPhotoGridViewAdapter.notifyDataSetChanged();
                // After either result the button is enabled when there are photos or typed text.
                mAddRightBtn.setEnabled(mPhotoFiles.size() > 0 || mPublishContentEt.getText().length() > 0);
            } else {
                // Any other request code goes to the picker; the list is replaced only when the
                // picker returns a non-null list.
                mPhotoPicker.onActivityResult(requestCode, resultCode, data);
                if (mPhotoPicker.getPhotoFiles() != null) {
                    mPhotoFiles.clear();
                    mPhotoFiles.addAll(mPhotoPicker.getPhotoFiles());
                    mPhotoGridViewAdapter.notifyDataSetChanged();
                }
                mAddRightBtn.setEnabled(mPhotoFiles.size() > 0 || mPublishContentEt.getText().length() > 0);
            }
        }
    }

    private void uploadFiles() {
        mNewUploadPhotos.clear();
        List<File> needUpLoadFiles = new ArrayList<File>();
        // Only paths that exist as local files are uploaded; other paths are passed on unchanged
        // by getUploadPhoto.
        for (String filePath : mPhotoFiles) {
            File file = new File(filePath);
            if (file.exists()) {//图片
                needUpLoadFiles.add(file);
            }
        }

        // With no local files, the post goes straight out with the remote paths and the text.
        if (needUpLoadFiles.size() > 0) {//需要上传文件
            uploadPhotos(needUpLoadFiles);
        } else {//不需要上传
            publishDoctorCircle();
        }
    }

    private void uploadPhotos(final List<File> filePaths) {
        showWaitingProgressDialog();
        // Both counters are reset before the upload starts, so a retry after a failed batch starts
        // fresh.
        mUploadedPhotoImage = 0;
        mHaveUploadedPhoto = false;
        UploadPhotoHelper.uploadphotos(SharedPreferencesManager.getInstance().getCdn().getToken(), IO.UNDEFINED_KEY, filePaths, new PutExtra(), new JSONObjectRet() {

            @Override
            public void onProcess(long current, long total) {

            }

            @Override
            public void onSuccess(JSONObject obj) {
                // Each callback, success or failure, bumps the count. For example, three files
                // with one failure publish after the third callback with two new keys.
                mUploadedPhotoImage++;
                mHaveUploadedPhoto = true;
                mNewUploadPhotos.add(obj.optString("key"));
                if (mUploadedPhotoImage == filePaths.size()) {
                    publishDoctorCircle();
                }
            }

            @Override
            public void onFailure(QiniuException ex) {
                mUploadedPhotoImage++;
                ToastUtil.showToast(AddDoctorCircleActivity.this,ex.getMessage());
                if (mUploadedPhotoImage == filePaths.size()) {
                    // If every file failed, the dialog is closed and nothing is posted.
                    if (mHaveUploadedPhoto) {
                        publishDoctorCircle();
                    } else {
                        dismissWaitingProgressDialog();
                    }
                }
            }
        });
    }

    private void publishDoctorCircle() {
        String describe = mPublishContentEt.getText().toString().trim();
        Log.e("test",describe);

        // The photo list combines the remote paths kept from mPhotoFiles with the keys just
        // uploaded.
        DoctorCircleTask.createDoctorCircle(mActivity, null, null, getUploadPhoto(), describe, null, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onStart() {
                // showWaitingProgressDialog reuses a dialog that is already showing, so after an
                // upload the same dialog stays up.
                showWaitingProgressDialog();
            }

            @Override
            public void onSuccess(JsonElement bean) {
                sucDeal();
            }

            @Override
            public void onFailure(FailureBean bean) {
                ToastUtil.showToast(mActivity, bean.getMsg());
            }

            // onFinish closes the dialog after either success or failure.
            public void onFinish() {
                dismissWaitingProgressDialog();
            }
        });

    }

    //分享病例
    public void shareEmr() {
        String describe = mPublishContentEt.getText().toString().trim();
        Log.e("test",describe);
        // Sharing sends the record's fields with the trimmed text and shows no progress dialog.
        DoctorEndTask.shareEmr(mActivity, 2, emrId, describe, emrContent, emrIcon, emrUrl, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement bean) {
                ToastUtil.showToast(mActivity, "分享成功");
                sucDeal();

            }

            @Override
            public void onFailure(FailureBean bean) {
                super.onFailure(bean);
                ToastUtil.showToast(mActivity, bean.getMsg());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Remote paths from mPhotoFiles come first, then the new keys in the order their uploads
     * completed.
     */
    private ArrayList<String> getUploadPhoto() {
        ArrayList<String> photos = new ArrayList<String>();
        for (String filePath : mPhotoFiles) {
            File file = new File(filePath);
            if (!file.exists()) {
                photos.add(filePath);
            }
        }

        for (String filePath : mNewUploadPhotos) {
            photos.add(filePath);
        }
        return photos;
    }

    private void showWaitingProgressDialog() {
        // A new dialog is created only when none is showing, so dialogs never stack.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = CustomProgressDialog.createDialog(this);
            mProgressDialog.setMessage(getString(R.string.add_doctor_dialog));
            mProgressDialog.show();
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void dismissWaitingProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // The field is cleared after dismiss so the next show builds a fresh dialog.
            mProgressDialog = null;
        }
    }

    public void sucDeal()
    {
        // Every exit path goes through here, so the caller always receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }


}
