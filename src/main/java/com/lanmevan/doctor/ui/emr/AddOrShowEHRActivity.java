/*
 * Either shows an existing patient record read-only or composes a new one for a consultation,
 * chosen by whether an "ehrId" extra is present. In view mode getEHRDetail loads the record behind
 * a loading view and fills a locked description and a non-editable photo grid. In compose mode
 * photos come from PhotoPicker or BrowsePicturesActivity; on send, uploadFiles uploads those that
 * exist locally, the upload callbacks count finished files, and createEHR posts the description
 * with the merged photo list and returns the new record id.
 */
package com.lanmevan.doctor.ui.emr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.adapter.GridViewAdapter;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.LoadingHelper;
import com.lanmevan.doctor.loading.OnClickRetryListener;
import com.lanmevan.doctor.qiniu.auth.JSONObjectRet;
import com.lanmevan.doctor.qiniu.io.IO;
import com.lanmevan.doctor.qiniu.io.PutExtra;
import com.lanmevan.doctor.qiniu.utils.QiniuException;
import com.lanmevan.doctor.ui.BrowsePicturesActivity;
import com.lanmevan.doctor.util.GsonUtils;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.UploadPhotoHelper;
import com.lanmevan.doctor.view.PhotoGridView;
import com.lanmevan.doctor.view.photoPicker.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 病历信息
 *
 */
public class AddOrShowEHRActivity extends BaseTopActivity {

    @Bind(R.id.content)
    RelativeLayout mContentView;

    @Bind(R.id.ehr_describe)
    EditText mEhrDescribeEdit;

    @Bind(R.id.photo_grid_view)
    PhotoGridView mPhotoGridView;

    private GridViewAdapter mPhotoGridViewAdapter;

    private PhotoPicker mPhotoPicker;

    private LoadingHelper mLoadingHelper;

    /**
     * Holds picked local file paths in compose mode and the server's entries in view mode; entries
     * with a local file are uploaded first, the rest are sent as they are.
     */
    private List<String> mPhotoFiles = new ArrayList<String>();

    /**
     * Required: onCreate builds the screen only when this extra is present, and createEHR posts
     * under it.
     */
    private String mConsultationId;

    /**
     * Non-null means view mode; it decides the top bar mode, the grid's editability and whether a
     * photo picker exists.
     */
    private String mEHRId;

    /**
     * 已经处理完（成功或失败）的上传图片数量
     */
    private volatile int mUploadedPhotoImage;

    /**
     * 新上传成功的图片key
     */
    private ArrayList<String> mNewUploadPhotos = new ArrayList<String>();

    /**
     * 图片是否上传过
     */
    private volatile boolean mHaveUploadedPhoto = false;

    public static Intent getStartIntent(Context context, String consultationId, String ehrId) {
        Intent intent = new Intent(context, AddOrShowEHRActivity.class);
        intent.putExtra("ehrId", ehrId);
        intent.putExtra("consultationId", consultationId);
        return intent;
    }

    /**
     * No ehrId extra is set, so the screen opens in compose mode.
     */
    public static Intent getStartIntent(Context context, String consultationId) {
        Intent intent = new Intent(context, AddOrShowEHRActivity.class);
        intent.putExtra("consultationId", consultationId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_ehr);

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("consultationId")) {
                mConsultationId = getIntent().getStringExtra("consultationId");

                //mEHRId 不为空的时候是 查看病历信息
                if (getIntent().getExtras().containsKey("ehrId")) {
                    mEHRId = getIntent().getStringExtra("ehrId");
                    collapseSoftInputMethod();
                } else {
                    // The picker exists only in compose mode and gets savedInstanceState back so
                    // it can restore what onSaveInstanceState handed it.
                    mPhotoPicker = new PhotoPicker(this, savedInstanceState);
                }
                // Without a consultationId this is never reached, so the title, mode and grid stay
                // unset.
                initView();
            }
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoPicker != null) {
            mPhotoPicker.onSaveInstanceState(outState); //拍照后要保存东西
        }
    }

    private void initView() {
        //有ehrId 是查看病历信息
        setMode(mEHRId == null ? 2 : 0);

        setTitleText(R.string.patient_record);

        if (mEHRId != null) {
            // Created once, so onCreateView runs on mContentView only once; its retry callback
            // simply calls getEHRDetail again.
            if (mLoadingHelper == null) {
                mLoadingHelper = new LoadingHelper(new OnClickRetryListener() {
                    @Override
                    public void onClickRetry() {
                        getEHRDetail(mEHRId);
                    }
                });
                mLoadingHelper.onCreateView(LayoutInflater.from(AddOrShowEHRActivity.this), mContentView);
            }
            mLoadingHelper.showLoadingView();

            getEHRDetail(mEHRId);
        } else {
            setRightBtnText(R.string.chat_send);
            // The compose grid is editable and is given mPhotoFiles itself, which later code
            // refills in place.
            mPhotoGridViewAdapter = new GridViewAdapter(mActivity, mPhotoFiles, true);
            mPhotoGridView.setAdapter(mPhotoGridViewAdapter);
        }
    }

    private void getEHRDetail(final String ehrId) {
        DoctorEndTask.getEHRDetail(mActivity, ehrId, new AsyncTaskListener<JsonElement>() {
            @Override
            public void onSuccess(JsonElement bean) {
                if (bean != null) {
                    // Only the first element of the returned array is used; an empty array changes
                    // nothing, so the loading view stays up.
                    JsonArray jsonArray = bean.getAsJsonArray();
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JsonElement jsonElement = jsonArray.get(0);
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        String describe = jsonObject.get("reportSelf").getAsString();
                        // mPhotoFiles now refers to the server's list, and the adapter below is
                        // built on that new list.
                        mPhotoFiles = GsonUtils.getInstance().fromJson(jsonObject.get("customerImgs"), new TypeToken<List<String>>() {
                        }.getType());

                        if (StringUtil.isNullOrEmpty(describe)) {
                            mEhrDescribeEdit.setVisibility(View.GONE);//描述为空的时候，不用显示，直接显示图片
                        } else {
                            mEhrDescribeEdit.setText(describe);
                            mEhrDescribeEdit.setEnabled(false);
                        }

                        mPhotoGridViewAdapter = new GridViewAdapter(mActivity, mPhotoFiles, false);
                        mPhotoGridView.setAdapter(mPhotoGridViewAdapter);

                        if (mLoadingHelper != null) {
                            mLoadingHelper.showContentView();
                        }
                    }
                }
            }

            @Override
            public void onFailure(FailureBean bean) {
                // Shows the server message and swaps to the retry view, whose callback calls
                // getEHRDetail again.
                showToast(bean.getMsg());
                if (mLoadingHelper != null) {
                    mLoadingHelper.showRetryView();
                }
            }
        });
    }

    @Override
    public void clickRightBtn() {
        // Sending needs a non-blank description or at least one photo; blank means empty after
        // trim, though createEHR sends the untrimmed text.
        if (TextUtils.isEmpty(mEhrDescribeEdit.getText().toString().trim()) && mPhotoFiles.size() == 0) {
            showToast(R.string.patient_record_null);
            return;
        }
        uploadFiles();
    }


    @OnItemClick(R.id.photo_grid_view)
    public void onItemClick(int position) {
        collapseSoftInputMethod();

        // Positions inside the list open the browser at that photo, editable only in compose mode;
        // any position at or past the photo count opens the picker.
        if (position < mPhotoFiles.size()) {
            startActivityForResult(BrowsePicturesActivity.getStartActivity(this, mPhotoFiles, position, mEHRId == null), 3);
        } else {
            mPhotoPicker.show(mPhotoFiles);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                // Request code 3 is the browser started in onItemClick; its "img_urls" list
                // replaces the photos, refilled in place so the object passed to the adapter stays
                // the same.
                mPhotoFiles.clear();
                mPhotoFiles.addAll(data.getStringArrayListExtra("img_urls"));
                mPhotoGridViewAdapter.notifyDataSetChanged();
            } else {
                // Any other request code goes to the picker, whose photo list, when non-null,
                // replaces mPhotoFiles the same way.
                mPhotoPicker.onActivityResult(requestCode, resultCode, data);

                if (mPhotoPicker.getPhotoFiles() != null) {
                    mPhotoFiles.clear();
                    mPhotoFiles.addAll(mPhotoPicker.getPhotoFiles());
                    mPhotoGridViewAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    private void uploadFiles() {
        // Cleared on every send so keys from an earlier attempt, such as one whose createEHR
        // failed, are not submitted twice.
        mNewUploadPhotos.clear();

        List<File> needUpLoadFiles = new ArrayList<File>();

        // Only paths that exist as local files are uploaded; the rest are passed through by
        // getUploadPhoto.
        for (String filePath : mPhotoFiles) {
            File file = new File(filePath);
            if (file.exists()) {
                needUpLoadFiles.add(file);
            }
        }

        if (needUpLoadFiles.size() > 0) {
            uploadPhotos(needUpLoadFiles);
        } else {
            createEHR();
        }
    }

    /**
     * 上传图片
     *
     * @param filePaths 要上传到七牛的本地文件
     */
    private void uploadPhotos(final List<File> filePaths) {
        mUploadedPhotoImage = 0;
        mHaveUploadedPhoto = false;
        UploadPhotoHelper.uploadphotos(SharedPreferencesManager.getInstance().getCdn().getToken(), IO.UNDEFINED_KEY, filePaths, new PutExtra(), new JSONObjectRet() {

            @Override
            public void onProcess(long current, long total) {
                // The uploading dialog is shown from progress reports and stays until createEHR
                // finishes or every upload fails.
                showProgressDialog(R.string.uploading_photo);
            }

            @Override
            public void onSuccess(JSONObject obj) {
                try {
                    // Each success counts toward the batch and keeps the returned key; the
                    // callback that completes the count triggers createEHR.
                    mUploadedPhotoImage++;
                    mHaveUploadedPhoto = true;
                    mNewUploadPhotos.add(obj.optString("key"));
                    if (mUploadedPhotoImage == filePaths.size()) {
                        createEHR();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(QiniuException ex) {
                // Failures count too, so the batch still completes. With three files, two
                // successes and one failure reach 3 and create the record with two keys; three
                // failures reach 3 with the flag false, so the dialog closes and nothing is
                // created.
                mUploadedPhotoImage++;
                showToast(ex.getMessage());
                if (mUploadedPhotoImage == filePaths.size()) {
                    if (mHaveUploadedPhoto) {
                        createEHR();
                    } else {
                        dismissProgressDialog();
                    }
                }
            }
        });
    }

    private void createEHR() {
        DoctorEndTask.createEHR(mActivity, mConsultationId, 1, mEhrDescribeEdit.getText().toString(), getUploadPhoto(),
                new AsyncTaskListener<JsonElement>() {

                    @Override
                    public void onStart() {
                        showProgressDialog(R.string.patient_record_uploading);
                    }

                    @Override
                    public void onSuccess(JsonElement bean) {
                        collapseSoftInputMethod();
                        String ehrId = bean.getAsJsonObject().get("_id").getAsString();
                        Intent intent = new Intent();
                        intent.putExtra("ehrId", ehrId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(FailureBean bean) {
                        // On failure the screen stays open with its photos so the user can send
                        // again; onFinish still dismisses the dialog.
                        showToast(bean.getMsg());
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }

                });
    }

    /**
     * Entries with no local file come first in list order, then this send's uploaded keys.
     * Example: ["a.jpg" existing locally, "k1" not a file] with uploaded key "k2" gives ["k1",
     * "k2"].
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
}
