/*
 * Runs a doctor's registration as one screen with four steps in a fixed order: phone and SMS code,
 * password, profile info, and certificate picture. setStep shows and hides the layouts for each
 * step, sets the title, button text and progress bar, and records the current step in mStep. The
 * back and skip buttons read mStep to choose the next screen. Button taps and uploads go to
 * RegisterPresenter, which reads the form back through the getters of the view interface. An SMS
 * content observer registered in onCreate fills any six-digit code from the newest message into
 * the code field, and onDestroy unregisters it and cancels the presenter's timer.
 */
package com.lanmevan.doctor.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.constant.APIConstant;
import com.lanmevan.doctor.base.BaseTopActivity;
import com.lanmevan.doctor.bean.User;
import com.lanmevan.doctor.db.UserManager;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.lanmevan.doctor.ui.ChooseHospitalDepartmentActivity;
import com.lanmevan.doctor.ui.MainTabActivity;
import com.lanmevan.doctor.ui.account.presenter.RegisterPresenter;
import com.lanmevan.doctor.ui.emr.WebViewActivity;
import com.lanmevan.doctor.util.PhotoSelect;
import com.lanmevan.doctor.util.StringUtil;
import com.lanmevan.doctor.util.SystemUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseTopActivity implements RegisterPresenter.IRegisterView {

    @Bind(R.id.ll_step)
    LinearLayout mStepLayout;
    @Bind(R.id.view_step)
    View mStepView;
    @Bind(R.id.ll_code)
    LinearLayout mCodeLayout;
    @Bind(R.id.ll_pwd)
    LinearLayout mPwdLayout;
    @Bind(R.id.ll_pic)
    LinearLayout mPicLayout;
    @Bind(R.id.ll_info)
    LinearLayout mInfoLayout;
    @Bind(R.id.ll_position)
    LinearLayout mPositionLayout;
    @Bind(R.id.bt)
    Button mButton;
    @Bind(R.id.tv_info)
    TextView mInfoTv;
    @Bind(R.id.et_number)
    EditText mNumberEt;
    @Bind(R.id.et_code)
    EditText mCodeEt;
    @Bind(R.id.tv_get_code)
    TextView mGetCodeTv;
    @Bind(R.id.et_pwd)
    EditText mPwdEt;
    @Bind(R.id.et_pwd_confirm)
    EditText mConfirmPwdEt;
    @Bind(R.id.et_invitation_code)
    EditText mInvitationCodeEt;
    @Bind(R.id.et_email)
    EditText mEmailEt;
    @Bind(R.id.et_name)
    EditText mNameEt;
    @Bind(R.id.tv_hospital)
    TextView mHosTv;
    @Bind(R.id.tv_department)
    TextView mDepTv;
    @Bind(R.id.tv_position)
    TextView mPositionTv;
    @Bind(R.id.iv_avatar)
    ImageView mAvatarIv;
    @Bind(R.id.btn_add)
    Button mAddBtn;
    @Bind(R.id.iv_show)
    ImageView mShowIv;

    /**
     * Created in onCreate. handleNextStep, getAuthCode and the uploads all go through it, and it
     * holds the avatar, certificate and hospital values set from this class.
     */
    private RegisterPresenter mPresenter;

    private PhotoSelect mPhotoSelect;

    /**
     * Set through setCounting. While it is true, onPhoneTextChanged keeps the get-code link
     * disabled even for a valid number.
     */
    private boolean mIsCounting;

    private SmsContentObserver smsContentObserver;

    /**
     * Holds one of the STEP_ constants and is written last in setStep. clickLeftBtn and getSep
     * read it.
     */
    private int mStep;

    /**
     * True only when the activity was started with type STEP_INFO. Back from the info step then
     * leaves for the main tab instead of returning to the password step.
     */
    private boolean mResetInfo;

    /**
     * Handles no messages itself. It is given to the SMS observer so that onChange runs on the
     * thread that created this handler, which is the thread that builds the activity and owns the
     * views.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * The numeric order matters: setStep treats any value above STEP_PIC as finished, STEP_PIC is
     * the only step without a progress bar, and back goes to mStep - 1.
     */
    public static final int STEP_CODE = 0;
    public static final int STEP_PWD = 1;
    public static final int STEP_INFO = 2;
    public static final int STEP_PIC = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.register);

        mPresenter = new RegisterPresenter(this);
        // savedInstanceState is passed so the picker can restore what it saved in
        // onSaveInstanceState.
        mPhotoSelect = new PhotoSelect(this, savedInstanceState, 96, 96);

        smsContentObserver = new SmsContentObserver(this, mHandler, mCodeEt);
        // Passing true also reports changes under child URIs of the SMS provider, so a newly
        // received message triggers onChange.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver);

        // A type extra starts the flow at that step as a forward move. Only the info and picture
        // steps get the skip label in this branch.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("type")) {
            int type = getIntent().getIntExtra("type", -1);
            setStep(type, true);
            if (type == STEP_PIC) {
                setRightBtnText(R.string.register_skip);
            } else if (type == STEP_INFO) {
                mResetInfo = true;
                setRightBtnText(R.string.register_skip);
            }

        } else {
            setStep(STEP_CODE, true);
            setRightBtnText(R.string.register_skip);
        }
        // The string resource holds markup, which is rendered as styled text instead of shown
        // literally.
        mInfoTv.setText(Html.fromHtml(getString(R.string.register_info)));

    }

    /**
     * 设置相应页面公共样式
     *
     * @param step
     */
    @Override
    public void setStep(int step, boolean isNext) {
        // Moving past the last step opens the main tab screen and closes this one. mStep is left
        // unchanged because of the early return.
        if (step > STEP_PIC) {
            startActivity(new Intent(mActivity, MainTabActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return;
        }
        if (step == STEP_CODE) {
            // Coming back from the password step, that layout is hidden and the code layout shown
            // again. On a forward entry the layout already shows the code step.
            if (!isNext) {
                mPwdLayout.setVisibility(View.GONE);
                mCodeLayout.setVisibility(View.VISIBLE);
            }
            // Fills in the device's own number when one is available, which also triggers
            // onPhoneTextChanged.
            String number = SystemUtil.getPhoneNumber(mActivity);
            if (!TextUtils.isEmpty(number)) {
                mNumberEt.setText(number);
                // The cursor is moved to the end of the text that the field holds.
                mNumberEt.setSelection(mNumberEt.getText().length());
            }
            setTitleText(R.string.register);
            mButton.setText(R.string.register_next);
        } else if (step == STEP_PWD) {
            // Forward from the code step hides the code layout and the info link. Back from the
            // info step hides the info layout instead.
            if (isNext) {
                mCodeLayout.setVisibility(View.GONE);
                mInfoTv.setVisibility(View.GONE);
            } else {
                mInfoLayout.setVisibility(View.GONE);
            }
            mPwdLayout.setVisibility(View.VISIBLE);
            setTitleText(R.string.register_set_pwd);
            mButton.setText(R.string.register_next);
        } else if (step == STEP_INFO) {
            if (isNext) {
                mPwdLayout.setVisibility(View.GONE);
                if (mInfoTv.getVisibility() == View.VISIBLE) {
                    mInfoTv.setVisibility(View.GONE);
                }
                if (mCodeLayout.getVisibility() == View.VISIBLE) {
                    mCodeLayout.setVisibility(View.GONE);
                }
                // Closes the keyboard left open by the last password field before the info form
                // appears.
                hideSoftInputMethod(mConfirmPwdEt);

                // Pre-fills the form from the stored user, so a returning user does not have to
                // type the values again.
                if (UserManager.getCurrentUser() != null) {
                    User user = UserManager.getCurrentUser();
                    if (!TextUtils.isEmpty(user.getAvatar())) {
                        mPresenter.setAvatarUrl(user.getAvatar());
                        ImageLoaderHelper.getInstance().displayImage(user.getAvatar(), mAvatarIv, ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor));
                    }
                    if (!TextUtils.isEmpty(user.getMail())) {
                        mEmailEt.setText(user.getMail());
                    }
                    if (!TextUtils.isEmpty(user.getName())) {
                        mNameEt.setText(user.getName());
                    }
                    if (!TextUtils.isEmpty(user.getHospital()) && !TextUtils.isEmpty(user.getDepartment())) {
                        // Hospital and department are stored here as names only, so the id pair is
                        // cleared and the names are passed with null area and province.
                        mPresenter.setHosDepId(null, null);
                        mPresenter.setHosDepName(null, null, user.getHospital(), user.getDepartment());
                    }
                    if (!TextUtils.isEmpty(user.getHospital())) {
                        mHosTv.setText(user.getHospital());
                    }
                    if (!TextUtils.isEmpty(user.getDepartment())) {
                        mDepTv.setText(user.getDepartment());
                    }
                    if (!TextUtils.isEmpty(user.getPosition())) {
                        mPositionTv.setText(user.getPosition());
                    }
                }
            } else {
                // Back from the picture step undoes what that step changed: the picture layout and
                // the skip button are hidden and the back control is shown again.
                mPicLayout.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.GONE);
                mLeftLayout.setVisibility(View.VISIBLE);
            }
            mInfoLayout.setVisibility(View.VISIBLE);
            setTitleText(R.string.register_complete_info);
            mButton.setText(R.string.register_complete);
        } else if (step == STEP_PIC) {
            if (mInfoTv.getVisibility() == View.VISIBLE) {
                mInfoTv.setVisibility(View.GONE);
            }
            if (isNext) {
                mInfoLayout.setVisibility(View.GONE);
                // The picture step hides the back control and shows skip, which leads to the main
                // tab.
                mLeftLayout.setVisibility(View.GONE);
                mRightBtn.setVisibility(View.VISIBLE);
                if (UserManager.getCurrentUser() != null) {
                    String certImage = UserManager.getCurrentUser().getCertImg();
                    if (!TextUtils.isEmpty(certImage)) {
                        mAddBtn.setVisibility(View.GONE);
                        mShowIv.setVisibility(View.VISIBLE);
                        // A certificate already on the account replaces the add button with a
                        // preview and is passed to the presenter as the current cert URL.
                        ImageLoader.getInstance().displayImage(ImageLoaderHelper.addCDN(certImage, false),
                                mShowIv, ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.add_cer_image));
                        mPresenter.setCertUrl(certImage);
                    }
                }
            }
            // Covers a direct start at the picture step, where the code layout from the first step
            // is still visible.
            if (mCodeLayout.getVisibility() == View.VISIBLE) {
                mCodeLayout.setVisibility(View.GONE);
            }
            setTitleText(R.string.register_doctor_certificate);
            mPicLayout.setVisibility(View.VISIBLE);
            mButton.setText(R.string.register_certificate);
        }
        // The weight grows with the step, for example code gives 1, password 2 and info 3. At the
        // picture step the progress row is hidden instead.
        if (step < STEP_PIC) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStepView.getLayoutParams();
            params.weight = step + 1;
            mStepView.setLayoutParams(params);
        } else {
            mStepLayout.setVisibility(View.GONE);
        }
        mStep = step;
    }

    /**
     * 点击返回按钮
     */
    @Override
    public void clickLeftBtn() {
        // 显示常见职位的时候点击上一步直接回到完善资料页
        if (mPositionLayout.getVisibility() == View.VISIBLE) {
            // Closing the position list returns to the info form without changing mStep.
            mPositionLayout.setVisibility(View.GONE);
            mInfoLayout.setVisibility(View.VISIBLE);
            setTitleText(R.string.register_complete_info);
            return;
        }
        // 第一页，点击为退出注册
        if (mStep == STEP_CODE || mStep == STEP_PWD) {
            finish();
            // 最后一页，且完成医生资料页面，点击回到首页
        } else if (mStep == STEP_PIC || (mStep == STEP_INFO && mResetInfo)) {
            startActivity(new Intent(mActivity, MainTabActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            // 当前页的上一页
        } else {
            // For example, from STEP_INFO without mResetInfo this calls setStep(STEP_PWD, false),
            // which hides the info form and shows the password form again.
            setStep(mStep - 1, false);
        }
    }

    /**
     * 点击跳过按钮
     */
    @Override
    public void clickRightBtn() {
        // Unlike the other exits, this starts the main tab with an isHide extra and without the
        // clear-task flag.
        Intent intent = new Intent(mActivity, MainTabActivity.class);
        intent.putExtra("isHide", true);
        startActivity(intent);
        finish();
    }

    /**
     * System back uses the same logic as the back button, and super is never called, so back never
     * closes the activity directly.
     */
    @Override
    public void onBackPressed() {
        // 点击系统返回键
        clickLeftBtn();
    }

    /**
     * 输入框变化监听
     *
     * @param text
     */
    @OnTextChanged(callback = OnTextChanged.Callback.TEXT_CHANGED, value = R.id.et_number)
    public void onPhoneTextChanged(Editable text) {
        // All three checks must pass. For example, a valid number typed while the countdown runs
        // leaves the link disabled.
        if (StringUtil.isMobile(text.toString()) && !mIsCounting && text.toString().startsWith("1")) {
            mGetCodeTv.setEnabled(true);
        } else {
            mGetCodeTv.setEnabled(false);
        }
    }

    /**
     * 按钮点击监听
     *
     * @param view
     */
    @OnClick({R.id.bt, R.id.tv_get_code, R.id.tv_info, R.id.rl_avatar, R.id.rl_hospital, R.id.rl_position, R.id.iv_show,
            R.id.btn_add, R.id.tv_chief_consultant, R.id.tv_senior_consultant, R.id.tv_chief_doctor,
            R.id.tv_hospital_doctor, R.id.tv_other})
    public void onClickView(View view) {
        // All bound views share this handler, and the branch is chosen by the view's id.
        switch (view.getId()) {
            // 下一步按钮
            case R.id.bt:
                mPresenter.handleNextStep();
                break;
            // 获取验证码
            case R.id.tv_get_code:
                mPresenter.getAuthCode();
                break;
            // 注册说明
            case R.id.tv_info:
                startActivity(WebViewActivity.getStartIntent(mActivity, getString(R.string.register_zly_info),
                        APIConstant.DOCTOR_LICENCE, true));
                break;
            // 头像
            case R.id.rl_avatar:
                // The crop flag marks the pick as an avatar, and onActivityResult reads it back to
                // choose the second argument of uploadAvatar. Certificate photos are picked
                // without cropping.
                mPhotoSelect.setCropPhoto(true);
                mPhotoSelect.show();
                break;
            case R.id.iv_show:
            case R.id.btn_add:
                mPhotoSelect.setCropPhoto(false);
                mPhotoSelect.show();
                break;
            // 医院
            case R.id.rl_hospital:
                // Request code 1 is the one onActivityResult checks for the hospital result.
                startActivityForResult(new Intent(mActivity, ChooseHospitalDepartmentActivity.class), 1);
                break;
            // 职位
            case R.id.rl_position:
                mPositionLayout.setVisibility(View.VISIBLE);
                mInfoLayout.setVisibility(View.GONE);
                setTitleText(R.string.register_choose_position);
                break;
            case R.id.tv_chief_consultant:
            case R.id.tv_senior_consultant:
            case R.id.tv_chief_doctor:
            case R.id.tv_hospital_doctor:
            case R.id.tv_other:
                mPositionLayout.setVisibility(View.GONE);
                mInfoLayout.setVisibility(View.VISIBLE);
                setTitleText(R.string.register_complete_info);
                // The tapped option's own label becomes the position that getPosition returns.
                mPositionTv.setText(((TextView) view).getText());
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK, such as a cancelled pick, are ignored completely.
        if (resultCode == RESULT_OK) {
            // Every OK result goes to PhotoSelect first, including the hospital result. A photo is
            // uploaded only if PhotoSelect collected a file.
            mPhotoSelect.onActivityResult(requestCode, resultCode, data);
            // 选取了照片
            if (mPhotoSelect.getPhotoFiles().size() != 0) {
                String path = mPhotoSelect.getPhotoFiles().get(0);
                // The list is cleared before the upload so a later result does not send the same
                // file again.
                mPhotoSelect.clearPhotoFiles();
                // 上传到服务端
                if (!TextUtils.isEmpty(path)) {
                    if (mPhotoSelect.isCropPhoto()) {
                        mPresenter.uploadAvatar(path, true);
                    } else {
                        mPresenter.uploadAvatar(path, false);
                    }
                }
            }

            // Only one of the two pairs is set: a chosen hospital id sends ids with the names
            // cleared, otherwise the typed names with their area and province are sent with the
            // ids cleared.
            if (requestCode == 1) {
                String hospitalName = data.getStringExtra("hospital_name");
                String departmentName = data.getStringExtra("department_name");
                String areaId = data.getStringExtra("areaId");
                String provinceId = data.getStringExtra("provinceId");

                if (data.getExtras().containsKey("hospital_id")) {
                    String hospitalId = data.getStringExtra("hospital_id");
                    String departmentId = data.getStringExtra("department_id");
                    mPresenter.setHosDepId(hospitalId, departmentId);
                    mPresenter.setHosDepName(null, null, null, null);
                } else {
                    mPresenter.setHosDepId(null, null);
                    mPresenter.setHosDepName(areaId, provinceId, hospitalName, departmentName);
                }

                // The displayed names are set in both cases.
                mHosTv.setText(hospitalName);
                mDepTv.setText(departmentName);
            }
        }
    }

    @Override
    public void setCounting(boolean value) {
        mIsCounting = value;
    }

    @Override
    public String getNumber() {
        return getEditTextString(mNumberEt);
    }

    @Override
    public TextView getCodeTv() {
        return mGetCodeTv;
    }

    @Override
    public EditText getCodeEt() {
        return mCodeEt;
    }

    @Override
    public String getCode() {
        return getEditTextString(mCodeEt);
    }

    @Override
    public String getPwd() {
        return getEditTextString(mPwdEt);
    }

    @Override
    public String getConfirmPwd() {
        return getEditTextString(mConfirmPwdEt);
    }

    @Override
    public String getName() {
        return getEditTextString(mNameEt);
    }

    @Override
    public String getPosition() {
        // Reads the label of a TextView, not an EditText, because the position is chosen from the
        // list and not typed.
        return mPositionTv.getText().toString();
    }

    @Override
    public String getEmail() {
        return getEditTextString(mEmailEt);
    }

    @Override
    public String getInvitationCode() {
        return getEditTextString(mInvitationCodeEt);
    }

    @Override
    public int getSep() {
        return mStep;
    }

    @Override
    public void setAvatarImage(String path) {
        DisplayImageOptions displayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
        ImageLoaderHelper.getInstance().displayImage(ImageLoaderHelper.getFileUri(path), mAvatarIv, displayImageOptions);
    }

    @Override
    public void setCertImage(String path) {
        // An empty path shows the add button and hides the preview, and a non-empty path does the
        // reverse.
        mAddBtn.setVisibility(StringUtil.isNullOrEmpty(path) ? View.VISIBLE : View.GONE);
        mShowIv.setVisibility(!StringUtil.isNullOrEmpty(path) ? View.VISIBLE : View.GONE);
        DisplayImageOptions displayImageOptions = ImageLoaderHelper.getInstance().getDisplayOptions(R.drawable.add_cer_image);
        ImageLoaderHelper.getInstance().displayImage(ImageLoaderHelper.getFileUri(path), mShowIv, displayImageOptions);
    }

    @Override
    public void restoreAvatar() {
        // Shows the default avatar again, with no circle crop and no loading.
        mAvatarIv.setImageResource(R.drawable.avatar_doctor);
    }

    @Override
    public void restoreCert() {
        // Shows the add button again in place of the certificate preview.
        mAddBtn.setVisibility(View.VISIBLE);
        mShowIv.setVisibility(View.GONE);
    }

    @Override
    public boolean isResetInfo() {
        return mResetInfo;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets PhotoSelect save its state, which the constructor in onCreate reads back.
        mPhotoSelect.onSaveInstanceState(outState);
    }

    /**
     * Static, so it refers to the activity only through the fields passed in, and it writes into
     * the code field each time the SMS store changes.
     */
    static class SmsContentObserver extends ContentObserver {
        private Activity mActivity;
        private EditText mEditText;

        private Cursor cursor = null;

        public SmsContentObserver(Activity activity, Handler handler, EditText editText) {
            super(handler);
            this.mActivity = activity;
            this.mEditText = editText;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Sorting by _id in descending order puts the newest message first, and only the body
            // of that first row is read.
            Uri SMS_INBOX = Uri.parse("content://sms/");
            cursor = mActivity.getContentResolver().query(SMS_INBOX, new String[]{"body", "address", "person",},
                    null, null, "_id desc");
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String smsbody = cursor.getString(cursor.getColumnIndex("body"));
                    if (!StringUtil.isNullOrEmpty(smsbody)) {
                        // Every run of six digits is set into the field in turn, so the last match
                        // stays. For example, the body 123456 then 654321 leaves 654321, and a
                        // seven-digit run 1234567 gives only 123456.
                        Pattern p = Pattern.compile("\\d{6}");
                        Matcher m = p.matcher(smsbody);
                        while (m.find()) {
                            String code = m.group();
                            mEditText.setText(code);
                            if (mEditText.length() <= 10) {
                                mEditText.setSelection(code.length());
                            }
                        }
                    }
                }
            }
            // The cursor is closed whether or not a code was found.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the observer from writing into the field of a destroyed activity, and stops the
        // presenter's countdown.
        getContentResolver().unregisterContentObserver(smsContentObserver);
        mPresenter.cancelTimer();
    }

}
