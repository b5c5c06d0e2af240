/*
 * Shows the current doctor's profile and lets the user change the avatar, specialty, introduction
 * and email. onCreate prepares the photo picker and the circular image options, and initViewData
 * then fills the views from the stored current user. A tap on a row opens the picker or an edit
 * screen for a result, or shows a notice dialog when no one is logged in. onActivityResult either
 * uploads a newly picked photo or reloads the views after an edit. An avatar change runs as a
 * chain: upload the file, turn the returned key into a URL in mAvatarUrl, then send it through
 * changeInfo, which updates the stored user and the image.
 */
package com.lanmevan.doctor.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.FailureBean;
import com.lanmevan.doctor.bean.User;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.http.AsyncTaskListener;
import com.lanmevan.doctor.http.DoctorEndTask;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.qiniu.auth.JSONObjectRet;
import com.lanmevan.doctor.qiniu.io.IO;
import com.lanmevan.doctor.qiniu.io.PutExtra;
import com.lanmevan.doctor.qiniu.utils.QiniuException;
import com.lanmevan.doctor.util.PhotoSelect;
import com.lanmevan.doctor.util.SharedPreferencesManager;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.ToastUtil;
import com.lanmevan.doctor.util.UploadPhotoHelper;
import com.lanmevan.doctor.view.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

import org.json.JSONObject;

public class UserDoctorInfoActivity extends BaseTopActivity {

    @Bind(R.id.iv_avatar)
    ImageView mAvatarIv;

    @Bind(R.id.tv_name)
    TextView mNameTv;

    @Bind(R.id.tv_hospital)
    TextView mHospitalTv;

    @Bind(R.id.tv_dep)
    TextView mDepTv;

    @Bind(R.id.tv_position)
    TextView mPositionTv;

    @Bind(R.id.tv_specialty)
    TextView mSpecialtyTv;

    @Bind(R.id.tv_description)
    TextView mDescriptionTv;

    @Bind(R.id.rl_cert)
    RelativeLayout mCertLayout;

    @Bind(R.id.divide)
    View mDivideView;
    
    @Bind(R.id.tv_email)
    TextView mEmailTv;

    private DisplayImageOptions mDisplayImageOptions;

    private PhotoSelect mPhotoSelect;

    /**
     * Holds the user read by the latest initViewData call; onClick reads it to prefill the edit
     * screens.
     */
    private User mUser;

    /**
     * Set after a successful upload and read by changeInfo and its success callback; cleared when
     * the upload fails.
     */
    private String mAvatarUrl;

    private boolean isChangeChoice;  //标记是否是修改简介，true是修改简介，false是修改专长

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_doctor_info);
        setTitleText(R.string.personal_info);
        mPhotoSelect = new PhotoSelect(this, savedInstanceState, 96, 96);
        mDisplayImageOptions = ImageLoaderHelper.getInstance()
                .getCircleImageOptions(R.drawable.avatar_doctor);
        // initViewData uses mDisplayImageOptions for the avatar, so it must run after the options
        // are built.
        initViewData();
    }

    @OnClick({ R.id.rl_avatar, R.id.rl_specialty,
            R.id.rl_description, R.id.rl_cert,R.id.rl_email })
    public void onClick(View v) {
        // Every row except rl_cert needs a login; without one, the notice dialog appears and
        // nothing opens.
        switch (v.getId()) {
            case R.id.rl_avatar:
                if(UserManager.hasLogin()){
                    mPhotoSelect.setCropPhoto(true);
                    mPhotoSelect.show();
                }else{
                    showDialog();
                }
                break;
            case R.id.rl_specialty:
                if (UserManager.hasLogin()) {
                    isChangeChoice = false;
                    Log.e("test",mUser.toString());
                    // Specialty and introduction edits share request code 16 and differ only in
                    // the flag passed along, so onActivityResult treats both alike by reloading
                    // the views.
                    startActivityForResult(ChangeSpecializeIntro.getStartIntent(mActivity, mUser.getSpecialize(),isChangeChoice), 16);
                } else {
                    showDialog();
                }
                break;
            case R.id.rl_description:
                if (UserManager.hasLogin()) {
                    isChangeChoice = true;
                    startActivityForResult(ChangeSpecializeIntro.getStartIntent(mActivity,mUser.getDoctorIntro(),isChangeChoice), 16);
                } else {
                    showDialog();
                }
                break;
            case R.id.rl_email:
                if (UserManager.hasLogin()) {
                    
                    // The email edit uses request code 17, which also only triggers a reload when
                    // it returns.
                    startActivityForResult(ChangeMail.getStartIntent(mActivity, mUser.getMail()), 17);
                } else {
                    showDialog();
                }
                break;
            case R.id.rl_cert:
                // A user who is not certified gets RESULT_OK and the screen closes, handing
                // control back to the caller. initViewData hides this row whenever a user is
                // logged in.
                if(UserManager.isCert()){
                    startActivity(new Intent(mActivity, CertProgressActivity.class));
                }else{
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    public void initViewData() {
        // If there is no current user, the views keep what they already show.
        mUser = UserManager.getCurrentUser();
        if (mUser != null) {
            // An empty avatar URL skips loading, so the image view is left as it is.
            if (!TextUtils.isEmpty(mUser.getAvatar())) {
                ImageLoaderHelper.getInstance().displayImage(mUser.getAvatar(), mAvatarIv,
                        mDisplayImageOptions);
            }
            mNameTv.setText(mUser.getName());
            mHospitalTv.setText(mUser.getHospital());
            mDepTv.setText(mUser.getDepartment());
            mPositionTv.setText(mUser.getPosition());
            // An empty email, specialty or introduction shows a placeholder string instead of a
            // blank line.
            mEmailTv.setText(StringUtil.isNullOrEmpty(mUser.getMail()) ? getString(R.string.personal_mail_empty) : mUser.getMail());
            mSpecialtyTv
                    .setText(StringUtil.isNullOrEmpty(mUser.getSpecialize()) ? getString(R.string.doctordet_no_data_expert)
                            : mUser.getSpecialize());
            mDescriptionTv.setText(StringUtil.isNullOrEmpty(mUser.getDoctorIntro()) ? getString(R.string.personal_description_empty) : mUser
                    .getDoctorIntro());
            
            if (UserManager.hasLogin()) {
                mDivideView.setVisibility(View.GONE);
                mCertLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 未注册时,弹窗
     */
    public void showDialog() {
        new CustomDialog(UserDoctorInfoActivity.this)
                .setTitle(getString(R.string.cert_title_pic_empty))
                .setMessage(R.string.doctor_info_dialog)
                .setNegativeButton(R.string.doctor_info_dialog_ok, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely.
        if (RESULT_OK == resultCode) {
            // Every OK result goes to the picker first, whatever its request code; the check on
            // its photo list below decides whether a photo came back.
            mPhotoSelect.onActivityResult(requestCode, resultCode, data);
            if (mPhotoSelect.getPhotoFiles().size() != 0) {
                String photoPath = mPhotoSelect.getPhotoFiles().get(0);
                // The list is cleared right after the first path is taken, so the same photo is
                // not uploaded again on a later result.
                mPhotoSelect.clearPhotoFiles();
                if (!TextUtils.isEmpty(photoPath)) {
                    uploadAvatar(photoPath);
                }
            }

            if (requestCode == 16) {//修改专长或简介
                initViewData();
            }

            if (requestCode == 17) {//修改邮箱
                initViewData();
            }
        }
    }

    public void uploadAvatar(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // This dialog stays open until the upload succeeds or fails. On success it is closed just
        // before changeInfo opens its own dialog.
        showProgressDialog(R.string.register_uploading_avatar);
        UploadPhotoHelper.uploadphoto(
                SharedPreferencesManager.getInstance().getCdn()
                        .getToken(),
                IO.UNDEFINED_KEY, new File(path), new PutExtra(),
                new JSONObjectRet() {

                    @Override
                    public void onProcess(long current, long total) {

                    }

                    @Override
                    public void onSuccess(JSONObject obj) {
                        try {
                             // The response's "key" becomes a full URL through addCDN. An
                             // exception in any of these three steps, including the start of
                             // changeInfo, closes the dialog and shows the upload error.
                             mAvatarUrl = ImageLoaderHelper.addCDN(obj.optString("key"), false);
                             dismissProgressDialog();
                             changeInfo();
                        } catch (Exception e) {
                            dismissProgressDialog();
                            showToast(R.string.register_upload_error);
                        }

                    }

                    @Override
                    public void onFailure(QiniuException ex) {
                        // Clearing the URL means a later changeInfo cannot resend an avatar from
                        // an earlier upload.
                        mAvatarUrl = null;
                        showToast(R.string.register_upload_error);
                        dismissProgressDialog();
                    }

                });
    }

    public void changeInfo() {
        showProgressDialog(R.string.change_info);
        // Only the avatar URL from the upload step is sent, so this must run after mAvatarUrl has
        // been set.
        DoctorEndTask.changeInfo(mActivity, null, null, null, mAvatarUrl,
                new AsyncTaskListener<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement bean) {
                        ToastUtil.showToast(mActivity, R.string.change_avatar_success);
                        // The stored user gets the new avatar, a broadcast tells
                        // DoctorCenterActivity to refresh, and the new image is shown here without
                        // reloading the other views.
                        UserManager.setAvatar(mAvatarUrl);
                        DoctorCenterActivity.sendBroadCast(mActivity);
                        ImageLoaderHelper.getInstance().displayImage(mAvatarUrl, mAvatarIv,
                                mDisplayImageOptions);
                    }

                    @Override
                    public void onFailure(FailureBean bean) {
                        super.onFailure(bean);
                        ToastUtil.showToast(mActivity, bean.getMsg());
                    }

                    @Override
                    public void onFinish() {
                        // The progress dialog opened at the start of changeInfo is closed here and
                        // not in onSuccess or onFailure.
                        super.onFinish();
                        dismissProgressDialog();
                    }
                });
    }
}
